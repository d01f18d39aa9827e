/*
 * Holds one question that Gson reads from the question list, plus a selected flag that has no
 * SerializedName key and stays false until toggled.
 */
package app.questionnaire;

import com.google.gson.annotations.SerializedName;

/**
 * Defines question info.
 *
 */
public class Question {

	@SerializedName("IDQuestion")
	private String questionId;

	@SerializedName("QuestionText")
	private String questionText;

	@SerializedName("QuestionType")
	private String questionType;

    private boolean selected = false;

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionText() {
		return questionText;
	}

	public String getQuestionType() {
		return questionType;
	}

    public boolean isSelected() {
        return selected;
    }

    /**
     * Toggles selected state.
     * 
     * @return new state
     */
    public boolean toggleSelected() {
        selected = !selected;
        return selected;
    }
}
