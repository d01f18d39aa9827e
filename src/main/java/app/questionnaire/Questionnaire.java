/*
 * Gson target for a questionnaire reply: the QuestionList array becomes Question objects and
 * TotalScore stays text, both null when their keys are absent.
 */
package app.questionnaire;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model for Questionnaire layer of application.
 *
 */
public class Questionnaire {

	@SerializedName("QuestionList")
	private List<Question> questionList;

	@SerializedName("TotalScore")
	private String totalScore;

	public List<Question> getQuestionList() {
		return questionList;
	}
	public String getTotalScore() {
		return totalScore;
	}

}
