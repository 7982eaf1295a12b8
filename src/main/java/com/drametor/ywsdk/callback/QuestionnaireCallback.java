/*
 * Questionnaire events reported by Uwhy.showQuestionnaire as the dialog is shown, fails to load or
 * closes.
 */
package com.drametor.ywsdk.callback;

public interface QuestionnaireCallback {
    void onQuestionnaireShow();

    void onQuestionnaireShowFail();

    void onQuestionnaireClose();

    void onQuestionnaireComplete();
}
