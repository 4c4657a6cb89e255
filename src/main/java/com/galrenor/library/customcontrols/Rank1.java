/*
 * Rank control that passes its question and holder to RankBase with true as the third argument.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class Rank1 extends RankBase {

    public Rank1(QuestionTable question, QuestionHolder holder) {
        super(question, holder,true);
    }
}
