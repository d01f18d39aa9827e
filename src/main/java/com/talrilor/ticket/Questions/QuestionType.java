/*
 * Question categories; QuestionsActivity maps each one to its opening tab.
 */
package com.talrilor.ticket.Questions;

public enum QuestionType {
    Bus,
    Charter,
    InWay,
    Packet,
    Taxi,
    Air
}
