/*
 * Rank control that passes its question and holder to RankBase with false as the third argument.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class Rank2 extends RankBase {

    public Rank2(QuestionTable question, QuestionHolder holder) {
        super(question, holder, false);}
}
