package app.questionnaire;

import b.c.b.t.c;

/**
 * Defines question info.
 *
 */
public class Question {

	@c("IDQuestion")
	private String questionId;

	@c("QuestionText")
	private String questionText;

	@c("QuestionType")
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
        // Flips the state and returns the new value, for example false becomes true.
        selected = !selected;
        return selected;
    }
}
