/*
 * Single-method callback that hands one answer string to its implementer.
 */
package com.brivelin.ngha.myvisit;

public interface GetAnswerListener {
    void setAnswer(String answer);
}
