/*
 * Carries the chosen QuestionType. It is Serializable so that QuestionsActivity can read it from
 * the intent extra named ParamsDataIntent.
 */
package com.talrilor.ticket.Questions;

import java.io.Serializable;

public class QuestionParams implements Serializable {

    private QuestionType type;

    public QuestionParams(QuestionType t) {
        type = t;
    }

    public QuestionType getType() {
        return type;
    }


    @Override
    public String toString() {
        return "QuestionParams [questionType=" + type + " ]";
    }

}
