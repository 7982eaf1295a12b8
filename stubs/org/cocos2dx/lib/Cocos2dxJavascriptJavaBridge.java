// Stand-in for the Cocos engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge: evalString prints
// each string it is given (what JS would receive) and keeps it for whoever reads the run.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        System.out.println("JS <- " + value);
        EVALUATED.add(value);
        return 0;
    }
}
