/*
 * Decides which answer options a dependent question shows, based on the answers to other questions
 * in the current form or in a parent survey form, and pushes the result into the on-screen control
 * or prunes the saved answer. Filtering rules are grouped by and-condition block. Each rule either
 * narrows options through configured conditions (filter type 0) or forwards another question's
 * answer as the option list. Condition checks read a live control's answer first and fall back to
 * stored database rows through the session singleton. The static clear flag is shared by every
 * call and is passed unchanged to each setFilteredOptions call.
 */
package com.galrenor.library.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.QuestionDisplayActivityBase;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AnswerFilteringHandler {

    /**
     * Static, so one value is shared across all activities and calls; it takes effect only for
     * filtering run after setClearData sets it.
     */
    static boolean isClearData;

    /**
     * This function help to filter answer options depending on parent question's answer
     * values.
     */
    public static void iterateAnswerFilteringForHideShow(QuestionDisplayActivityBase baseActivity, List<AnswerFiltering> answerFilteringList) {

        // This returns null for an empty or null list, in which case there is nothing to iterate.
        Map<Integer, List<AnswerFiltering>> map = convertSkipQuestionListToMap(answerFilteringList);
        if (map == null) {
            return;
        }

        // The map is a HashMap, so parent questions are processed in hash order, not in the order
        // of the input list.
        Iterator<Map.Entry<Integer, List<AnswerFiltering>>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, List<AnswerFiltering>> thisEntry = entries.next();
            List<AnswerFiltering> value = thisEntry.getValue();
            // Each value is the full rule list the database returned for one parent question id,
            // not the subset passed in, so one entry triggers evaluation of every rule of that
            // parent.
            if(GalreNorUtil.hasValue(value)) {
                checkAllConditionsOfSingleQuestion(baseActivity, value);
            }
        }
    }

    /**
     * This function checks the answer filtering of specific question.
     */
    public static void checkAllConditionsOfSingleQuestion(QuestionDisplayActivityBase baseActivity, int parentQuestionId) {
        List<AnswerFiltering> answerFilteringList = null;
        try {
            // Rules are loaded from the database for the given parent id; on SQLException the
            // error is logged and nothing is evaluated.
            answerFilteringList = DatabaseManager.getInstance().checkIfAnswerFilterConfigExistForParentQuestion(parentQuestionId);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        if(GalreNorUtil.hasValue(answerFilteringList)) {
            checkAllConditionsOfSingleQuestion(baseActivity, answerFilteringList);
        }
    }

    /**
     * Stores the flag that every later setFilteredOptions call in this handler passes through as
     * its last argument.
     */
    public static void setClearData(boolean clearData) {
        isClearData = clearData;
    }

    /**
     * This function checks the answer filtering of one question.
     */
    public static void checkAllConditionsOfSingleQuestion(QuestionDisplayActivityBase baseActivity, List<AnswerFiltering> answerFilteringList) {

        // andBlockList keeps the first-seen order of the block keys while the HashMap holds each
        // block's rules, so blocks are evaluated in input order. For rules with blocks "b1", "b2",
        // "b1", the groups are b1 with rules 1 and 3, and b2 with rule 2, evaluated b1 first.
        List<String> andBlockList = new ArrayList<>();
        Map<String, List<AnswerFiltering>> answerFilteringMap = new HashMap<>();

        for (int j = 0; j < answerFilteringList.size(); j++) {
            AnswerFiltering answerFilteringModel = answerFilteringList.get(j);
            if(!andBlockList.contains(answerFilteringModel.getAndConditionBlock())){
                andBlockList.add(answerFilteringModel.getAndConditionBlock());
                answerFilteringMap.put(answerFilteringModel.getAndConditionBlock(), new ArrayList<AnswerFiltering>());
            }
            List<AnswerFiltering> filteringList = answerFilteringMap.get(answerFilteringModel.getAndConditionBlock());
            filteringList.add(answerFilteringModel);
            answerFilteringMap.put(answerFilteringModel.getAndConditionBlock(), filteringList);

        }
        // The target control is resolved once, from the question id of the very first rule
        // processed, and then reused for every remaining block and rule. questionIdParent keeps
        // that first id for the database fallback.
        BaseControl control = null;
        Integer questionIdParent = 0;
        for (String andBlock: andBlockList){
            List<AnswerFiltering> answerFilteringModelList = answerFilteringMap.get(andBlock);
            for (int k = 0; k < answerFilteringModelList.size(); k++) {
                List<String> filterOption = new ArrayList<>();
                AnswerFiltering answerFilteringModel = answerFilteringModelList.get(k);

                if (control == null) {
                    questionIdParent = answerFilteringModel.getQuestionId();
                    // The control is found by view tag equal to the question id. If no view has
                    // that tag it stays null and the lookup is retried on the next rule.
                    control = baseActivity.getBaseView().findViewWithTag(questionIdParent);
                }
                // filter type 0: options are filtered by configured conditions
                if (answerFilteringModel.getFilterType() == 0) {
                    // Options are computed from the whole block's rule list, not from the current
                    // rule alone, so every type-0 rule in the block yields the same result.
                    filterOption = fetchFilteredOptionsForQuestion(baseActivity, answerFilteringModelList);
                    GalreNorUtil.logD(" if AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + new Gson().toJson(filterOption));
                    // With a visible control and at least one matching option, the control is
                    // refiltered with progress hidden and with no answer forwarding.
                    if (GalreNorUtil.hasValue(control) && filterOption.size() > 0) {
                        GalreNorUtil.logD("else AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + "control found ");
                        boolean isHideProgress = true;
                        control.setFilteredOptions(filterOption, isHideProgress, false, 0, false, 0, isClearData);
                    } else {
                        // Without a control, for instance when the child question is not on
                        // screen, the saved answer is trimmed instead, so it cannot keep options
                        // the conditions no longer allow.
                        GalreNorUtil.logD("if else AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + questionIdParent);
                        if (GalreNorUtil.hasValue(filterOption))
                            clearUnAvailableOptionFromDatabase(questionIdParent, filterOption);
                    }
                } else if (GalreNorUtil.hasValue(answerFilteringModel.getOperator())) {
                    // A rule that has an operator forwards an answer only when the block's
                    // conditions hold. The boolean reflects the plain or block conditions
                    // evaluated in fetchFilteredOptionsForQuestionForwarding.
                    boolean isSameSurvey = fetchFilteredOptionsForQuestionForwarding(baseActivity, answerFilteringModelList);
                    GalreNorUtil.logD("else AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + new Gson().toJson(filterOption));

                    if (GalreNorUtil.hasValue(control) && isSameSurvey) {
                        try {

                            // For a parent-survey rule, the forwarded question and answer come
                            // from the parent form by variable name; otherwise they come from the
                            // current form by forwarding question id.
                            if (answerFilteringModel.isParentSurvey()) {
                                AllQuestionsTable allQuestionsTable = fetchDependentQuestionObjectAndAnswerForwarding(answerFilteringModel);
                                if (allQuestionsTable != null && control != null) {
                                    String answerTable = allQuestionsTable.getAnswer();
                                    setAnswerFilteringIntoDependentControl(allQuestionsTable.getFilteredOptionsList(allQuestionsTable.getQuestionId()), answerTable, control, answerFilteringModel, answerFilteringModelList, filterOption);

                                }
                            } else {
                                QuestionTable questionTable = fetchDependentQuestionObjectAndAnswerForwarding(baseActivity, answerFilteringModel);
                                if (questionTable != null && control != null) {
                                    String answerTable = questionTable.getAnswer();
                                    setAnswerFilteringIntoDependentControl(questionTable.getFilteredOptionsList(questionTable.getQuestionId()), answerTable, control, answerFilteringModel,answerFilteringModelList, filterOption);
                                }
                            }
                        } catch (SQLException e) {
                            GalreNorUtil.logE("", e);
                        }
                    } else if (GalreNorUtil.hasValue(control)) {
                        // Here filterOption is still the empty list created for this rule, so the
                        // control is refiltered with no options when the conditions fail.
                        GalreNorUtil.logD("if AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + questionIdParent);
                        control.setFilteredOptions(filterOption, true, false, 0, false, 0, isClearData);
                    } else {
                        // filterOption is still empty in this branch, so this call receives the
                        // empty list created for the rule.
                        if (GalreNorUtil.hasValue(filterOption))
                            clearUnAvailableOptionFromDatabase(questionIdParent, filterOption);
                    }
                } else {
                    // A rule with neither filter type 0 nor an operator forwards the other
                    // question's answer without checking any condition.
                    try {
                        if (answerFilteringModel.isParentSurvey()) {
                            AllQuestionsTable allQuestionsTable = fetchDependentQuestionObjectAndAnswerForwarding(answerFilteringModel);
                            if (allQuestionsTable != null && control != null) {
                                String answerTable = allQuestionsTable.getAnswer();
                                setAnswerFilteringIntoDependentControl(allQuestionsTable.getFilteredOptionsList(allQuestionsTable.getQuestionId()), answerTable, control, answerFilteringModel, answerFilteringModelList, filterOption);

                            }
                        } else {
                            QuestionTable questionTable = fetchDependentQuestionObjectAndAnswerForwarding(baseActivity, answerFilteringModel);
                            if (questionTable != null && control != null) {
                                String answerTable = questionTable.getAnswer();
                                setAnswerFilteringIntoDependentControl(questionTable.getFilteredOptionsList(questionTable.getQuestionId()), answerTable, control, answerFilteringModel, answerFilteringModelList, filterOption);
                            }
                        }
                    } catch (SQLException e) {
                        GalreNorUtil.logE("", e);
                    }
                }

            }
        }




    }

    private static void setAnswerFilteringIntoDependentControl(List<String> filteredOptionsList, String answerTable, BaseControl control, AnswerFiltering answerFilteringModel, List<AnswerFiltering> answerFilteringModelList, List<String> filterOption) {
        // A null answer becomes empty, which routes to the branch that uses the caller's
        // filterOption list instead of parsing an answer.
        answerTable = answerTable != null ? answerTable : "";

        List<String> answerStringOptions;
        int answerLength = 0;
        boolean isOtherShow = false;
        int otherIndex = 0;
        if(TGUtil.hasValue(answerTable)) {
            // Both "|@#" and "|@*" are treated as option separators. The first is rewritten to the
            // second so a single literal split handles both.
            if (answerTable.contains("|@#")) {
                answerTable = answerTable.replace("|@#", "|@*");
            }
            // Pattern.quote is needed because "|" and "*" are regex metacharacters. The result is
            // copied into an ArrayList so always-display options can be appended later.
            answerStringOptions = new ArrayList<>(Arrays.asList(answerTable.split(Pattern.quote("|@*"))));
            // filter type 2: show the options that were not answered
            if (answerFilteringModel.getFilterType() == 2) {
                // Works on a copy, so the question's full option list is left untouched while
                // answered options are removed from it.
                List<String> filteredOptionsListNew = new ArrayList<>(filteredOptionsList);
                for (String value : answerStringOptions) {
                    // An "other" entry is stored as option text, the marker, then typed text, so
                    // the part before "<OTH>" is what matches a listed option.
                    if (value.contains("<OTH>")) {
                        String[] otherOp = value.split("<OTH>");
                        filteredOptionsListNew.remove(otherOp[0]);
                    }
                    filteredOptionsListNew.remove(value);
                }
                // Example for type 2: options [A, B, C] and answer "A|@*B<OTH>note". A and B are
                // removed, leaving [C], so answerLength is 1. If every option was answered, the
                // always-display count is used instead.
                answerLength = filteredOptionsListNew.size();
                if (answerLength == 0) {
                    answerLength = answerFilteringModelList.get(0).getAlwaysDisplayList().size();
                }
                answerStringOptions = filteredOptionsListNew;
            } else {
                // For other filter types the count is the number of answered entries, such as 2
                // for "A|@*B<OTH>note".
                answerLength = answerStringOptions.size();
            }
            // Each "<OTH>" entry is replaced by its typed text, or by the option text when nothing
            // follows the marker. "B<OTH>note" becomes "note", while "B<OTH>" splits to ["B"] and
            // stays "B". otherIndex records the last such position.
            for (int i = 0; i < answerStringOptions.size(); i++) {
                if (answerStringOptions.get(i).contains("<OTH>")) {
                    String[] otherOption = answerStringOptions.get(i).split("<OTH>");
                    answerStringOptions.set(i, (otherOption.length > 1) ? otherOption[1] : otherOption[0]);
                    otherIndex = i;
                    isOtherShow = true;
                }
            }
        } else {
            // With no answer, the caller's list is used directly, so the appends below also change
            // that list. answerLength stays 0 and no "other" entry is flagged.
            answerStringOptions = filterOption;
        }


        // Always-display options come from the first rule of the block and are appended only if
        // absent, so each appears once after the answered or remaining options.
        for (String option : answerFilteringModelList.get(0).getAlwaysDisplayList()) {
            if (!answerStringOptions.contains(option))
                answerStringOptions.add(option);
        }

        // The control is told to forward, with the counted length and the position of the "other"
        // entry.
        control.setFilteredOptions(answerStringOptions, true, true, answerLength, isOtherShow, otherIndex, isClearData);


    }

    /**
     * This function deletes those answers from database whose not available in filtering match list.
     *
     * @param questionIdParent the question id parent
     * @param filterOption     the filter option
     */
    private static void clearUnAvailableOptionFromDatabase(Integer questionIdParent, List<String> filterOption) {
        try {
            // The stored answer is looked up for the parent question in the current session's
            // survey, form UUID, form number and form id.
            AnswerTable answer = DatabaseManager.getInstance().getAnswerForQuestionId(questionIdParent, SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (GalreNorUtil.hasValue(answer)) {
                String answerString = answer.getAnswer();
                // Same separator normalisation as in setAnswerFilteringIntoDependentControl, so
                // both separators split the same way.
                if (answerString != null && answerString.contains("|@#")) {
                    answerString = answerString.replace("|@#", "|@*");
                }
                List<String> options = Arrays.asList(answerString.split(Pattern.quote("|@*")));
                GalreNorUtil.logD("AnswerFilteringHandler clearUnAvailableOptionFromDatabase: " + "answerString " + answerString);
                List<String> filteredAnswerString = new ArrayList<>();
                for (String optionsModel : options) {
                    GalreNorUtil.logD("AnswerFilteringHandler clearUnAvailableOptionFromDatabase: " + optionsModel);
                    // A plain entry is kept when it is in the allowed list. An "other" entry is
                    // kept when the text before "<OTH>" is allowed, and its typed text is kept
                    // with it.
                    if (!optionsModel.contains("<OTH>") && filterOption.contains(optionsModel)) {
                        filteredAnswerString.add(optionsModel);
                    } else if (optionsModel.contains("<OTH>") && filterOption.contains(optionsModel.split("<OTH>")[0])) {
                        filteredAnswerString.add(optionsModel);
                    }
                }
                String otherAnswer = null;
                // Example: stored "A|@*B<OTH>x|@*C" with allowed [A, B] gives "A|@*B<OTH>x". If
                // nothing is kept, TextUtils.join yields an empty string, which is what gets
                // saved.
                String filteredAnswers = TextUtils.join("|@*", filteredAnswerString);
                GalreNorUtil.logD("AnswerFilteringHandler clearUnAvailableOptionFromDatabase: " + "filteredAnswers " + filteredAnswers);
                // The pruned answer overwrites the stored one, with a null other-answer, under the
                // session's survey answer master, form number and form id.
                DatabaseManager.getInstance().insertAnswerIntoDatabase(questionIdParent, filteredAnswers, otherAnswer, SurveySession.instance().getSurveyAnswerMaster(),
                        SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            }
        } catch (Exception e) {
            // Any exception here, including one from parsing, is only logged, and the stored
            // answer remains as it was.
            GalreNorUtil.logD("AnswerFilteringHandler " + Arrays.toString(e.getStackTrace()));
        }

    }

    /**
     * This function find filtered options which shows on child.
     */
    private static List<String> fetchFilteredOptionsForQuestion(QuestionDisplayActivityBase baseActivity, List<AnswerFiltering> answerFilteringModelList) {
        GalreNorUtil.logE("fetchFilteredOptionsForQuestion start");
        boolean isSatisfied = false;
        // Options gathered from satisfied block siblings accumulate across every rule in the list
        // and are returned only if no plain rule succeeds first.
        List<String> filteredOptions = new ArrayList<>();
        for (AnswerFiltering answerFilteringModel : answerFilteringModelList) {
            if (GalreNorUtil.hasValue(answerFilteringModel.getAndConditionBlock())) {
                try {
                    // For a rule inside an and-condition block, every rule sharing that block for
                    // the same question is loaded, and each sibling's own condition rows are
                    // fetched by its and-block.
                    List<AnswerFiltering> brotherFilterings = DatabaseManager.getInstance().getOtherFilteringForAndBlock(answerFilteringModel.getQuestionId(), answerFilteringModel.getAndConditionBlock());
                    for (AnswerFiltering brother : brotherFilterings) {
                        List<AnswerFiltering> children = DatabaseManager.getInstance().getOtherFilteringForBlock(brother.getQuestionId(), brother.getAndBlock(), brother.getAndConditionBlock());
                        for (AnswerFiltering child : children) {
                            // All of a sibling's condition rows must hold. Checking stops at the
                            // first failing row.
                            isSatisfied = checkIfThisSpecificConditionIsSatisfied(baseActivity, child);
                            if (!isSatisfied) {
                                break;
                            }
                        }
                        // The options added are taken from the sibling being checked. An empty
                        // children list never counts as satisfied.
                        if (isSatisfied && children.size() > 0) {
                            GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(children.get(0).getFilteredAnswersList()));
                            filteredOptions.addAll(brother.getFilteredAnswersList());
                        }
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }

            } else {
                try {
                    // A rule without a block stands alone. The first one whose condition holds
                    // returns its own options at once, discarding anything gathered before.
                    isSatisfied = checkIfThisSpecificConditionIsSatisfied(baseActivity, answerFilteringModel);
                    if (isSatisfied) {
                        GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFilteringModel.getFilteredAnswersList()));
                        return answerFilteringModel.getFilteredAnswersList();
                    }
                } catch (SQLException e) {
                    // A database error on one rule is logged, and evaluation continues with the
                    // next rule.
                    GalreNorUtil.logE("", e);
                }
            }
        }
        GalreNorUtil.logE("fetchFilteredOptionsForQuestion end");
        // Reached when no plain rule matched, so the result is the sum of satisfied block
        // siblings' options, possibly empty.
        return filteredOptions;
    }

    /**
     * This function checks whether the conditions for forwarding answers to the child are satisfied.
     */
    private static boolean fetchFilteredOptionsForQuestionForwarding(QuestionDisplayActivityBase baseActivity, List<AnswerFiltering> answerFilteringModelList) {
        boolean isSatisfied = false;
        List<String> filteredOptions = new ArrayList<>();
        for (AnswerFiltering answerFilteringModel : answerFilteringModelList) {
            // The block path mirrors fetchFilteredOptionsForQuestion, but only the boolean is
            // returned to the caller.
            if (GalreNorUtil.hasValue(answerFilteringModel.getAndConditionBlock())) {
                try {
                    List<AnswerFiltering> brotherFilterings1 = DatabaseManager.getInstance().getOtherFilteringForAndBlock(answerFilteringModel.getQuestionId(), answerFilteringModel.getAndConditionBlock());
                    for (AnswerFiltering brother : brotherFilterings1) {
                        List<AnswerFiltering> children = DatabaseManager.getInstance().getOtherFilteringForBlock(brother.getQuestionId(), brother.getAndBlock(), brother.getAndConditionBlock());
                        for (AnswerFiltering child : children) {
                            // isSatisfied carries over between siblings. The return value
                            // reflects the last block condition checked, unless a plain rule
                            // succeeded earlier.
                            isSatisfied = checkIfThisSpecificConditionIsSatisfied(baseActivity, child);
                            if (!isSatisfied) {
                                break;
                            }
                        }
                        if (isSatisfied && children.size() > 0) {
                            GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(children.get(0).getFilteredAnswersList()));
                            filteredOptions.addAll(brotherFilterings1.get(0).getFilteredAnswersList());
                        }
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }

            } else {
                try {
                    // A separate local is used so that a failing plain rule does not overwrite the
                    // result of earlier block checks.
                    boolean rowSatisfied = checkIfThisSpecificConditionIsSatisfied(baseActivity, answerFilteringModel);
                    if (rowSatisfied) {
                        GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFilteringModel.getFilteredAnswersList()));
                        return rowSatisfied;
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            }
        }
        return isSatisfied;
    }

    /**
     * This function check the single block conditions of filtering.
     */
    private static boolean checkIfThisSpecificConditionIsSatisfied(QuestionDisplayActivityBase baseActivity, AnswerFiltering answerFilteringModel) throws SQLException {
        // The compared question is looked up in the parent survey form for parent-survey rules,
        // and in the current form otherwise.
        if (answerFilteringModel.isParentSurvey()) {
            AllQuestionsTable questionTable = fetchDependentQuestionObjectAndAnswer(answerFilteringModel);
            if (questionTable != null) {
                // answer type 17 is a date control
                if (questionTable.getAnswerTypeCodeId().intValue() == 17) {
                    // Date answers are compared by the activity's date check, and all other types
                    // by its general check, each using the rule's operator and expected answer.
                    return baseActivity.checkAnswerForDateControl(questionTable.getAnswer(), answerFilteringModel.getOperator(), answerFilteringModel.getAnswer());
                } else {
                    return baseActivity.checkAnswer(questionTable.getAnswer(), answerFilteringModel.getOperator(), answerFilteringModel.getAnswer());
                }
            }
        } else {
            QuestionTable questionTable = fetchDependentQuestionObjectAndAnswer(baseActivity, answerFilteringModel);
            if (questionTable != null) {
                if (questionTable.getAnswerTypeCodeId().intValue() == 17) {
                    return baseActivity.checkAnswerForDateControl(questionTable.getAnswer(), answerFilteringModel.getOperator(), answerFilteringModel.getAnswer());
                } else {
                    return baseActivity.checkAnswer(questionTable.getAnswer(), answerFilteringModel.getOperator(), answerFilteringModel.getAnswer());
                }
            }
        }
        // A rule whose question cannot be found never counts as satisfied.
        return false;
    }

    /**
     * This function give value of answer of question.
     */
    private static QuestionTable fetchDependentQuestionObjectAndAnswer(QuestionDisplayActivityBase baseActivity, AnswerFiltering answerFilteringModel) throws SQLException {
        QuestionTable questionTable;
        BaseControl dependentControl;
        // A control on screen is preferred because it holds the current, possibly unsaved answer.
        // That answer is written onto the question object the control returns.
        dependentControl = baseActivity.getControl(answerFilteringModel.getDependentQuestionId());
        if (dependentControl != null) {
            questionTable = dependentControl.getQuestion();
            if (questionTable != null) {
                questionTable.setAnswer(dependentControl.getAnswer());
            }
        } else {
            // Without a control, the question row for the session's form and its stored answer are
            // loaded. If no answer row exists, the question keeps whatever answer it already held.
            questionTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getFormId(), answerFilteringModel.getDependentQuestionId());
            AnswerTable answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(answerFilteringModel.getDependentQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (answerTable != null && questionTable != null) {
                questionTable.setAnswer(answerTable.getAnswer());
            }
        }
        return questionTable;
    }

    /**
     * This function give object of question and answer which part of parent form.
     */
    private static AllQuestionsTable fetchDependentQuestionObjectAndAnswer(AnswerFiltering answerFilteringModel) throws SQLException {


        // The parent question is found by variable name in the parent section's form rather than
        // by id.
        AllQuestionsTable allQuestionsTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getParentSectionsTable().getFormId(), answerFilteringModel.getParentSurveyVariableName());
        if (allQuestionsTable != null) {
            // The answer is keyed by the parent survey's UUID, parent form UUID, parent form
            // number and parent form id, not by the current form's session values.
            AnswerTable answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(allQuestionsTable.getQuestionId(), SurveySession.instance().getParentSurveyAnswerMaster().getSurveyUUID(), SurveySession.instance().getParentFormUUID(), SurveySession.instance().getParentFormNo(), SurveySession.instance().getParentSectionsTable().getFormId());
            if (answerTable != null) {
                allQuestionsTable.setAnswer(answerTable.getAnswer());
            }
        }
        return allQuestionsTable;

    }

    /**
     * This function gives the forwarding question of the current form with its answer.
     */
    private static QuestionTable fetchDependentQuestionObjectAndAnswerForwarding(QuestionDisplayActivityBase baseActivity, AnswerFiltering answerFilteringModel) throws SQLException {
        QuestionTable questionTable;
        BaseControl dependentControl;
        // Same resolution as the dependent lookup, but keyed by the forwarding question id, so the
        // live control's answer wins over the stored one.
        dependentControl = baseActivity.getControl(answerFilteringModel.getForwardingQuestionId());
        if (dependentControl != null) {
            questionTable = dependentControl.getQuestion();
            if (questionTable != null) {
                questionTable.setAnswer(dependentControl.getAnswer());
            }
        } else {
            // Fallback reads the forwarding question and its stored answer from the current
            // session form.
            questionTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getFormId(), answerFilteringModel.getForwardingQuestionId());
            AnswerTable answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(answerFilteringModel.getForwardingQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (answerTable != null && questionTable != null) {
                questionTable.setAnswer(answerTable.getAnswer());
            }
        }
        return questionTable;
    }

    /**
     * This function gives the parent form question with its answer for forwarding.
     */
    private static AllQuestionsTable fetchDependentQuestionObjectAndAnswerForwarding(AnswerFiltering answerFilteringModel) throws SQLException {

        AllQuestionsTable denpendentQuestionTable;
        // Forwarding from the parent survey resolves the question by the rule's parent variable
        // name, exactly as the parent-form condition lookup does.
        denpendentQuestionTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getParentSectionsTable().getFormId(), answerFilteringModel.getParentSurveyVariableName());
        if (denpendentQuestionTable != null) {
            // The answer is read with the parent survey's identifiers. A missing answer row leaves
            // the question's answer unchanged.
            AnswerTable answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(denpendentQuestionTable.getQuestionId(), SurveySession.instance().getParentSurveyAnswerMaster().getSurveyUUID(), SurveySession.instance().getParentFormUUID(), SurveySession.instance().getParentFormNo(), SurveySession.instance().getParentSectionsTable().getFormId());
            if (answerTable != null) {
                denpendentQuestionTable.setAnswer(answerTable.getAnswer());
            }
        }
        return denpendentQuestionTable;
    }

    /**
     * Convert skip question list to map.
     *
     * @param answerFilteringList the answer filtering list
     * @return the map
     */
    private static Map<Integer, List<AnswerFiltering>> convertSkipQuestionListToMap(List<AnswerFiltering> answerFilteringList) {

        // Returns null for an empty input so the caller can stop early.
        if (!GalreNorUtil.hasValue(answerFilteringList)) {
            return null;
        }

        Map<Integer, List<AnswerFiltering>> map = new HashMap<>();
        List<AnswerFiltering> tempSkipQuestionLogicTableList;

        // The input list only supplies parent question ids. Each distinct id is mapped to the full
        // rule list loaded from the database.
        for (AnswerFiltering answerFilteringModel : answerFilteringList) {
            tempSkipQuestionLogicTableList = map.get(answerFilteringModel.getQuestionId());
            if (tempSkipQuestionLogicTableList == null) {
                try {
                    // If the query fails, or returns null, no entry is stored, so a later rule
                    // with the same id queries again.
                    map.put(answerFilteringModel.getQuestionId(), DatabaseManager.getInstance().getAnswerFilteringDataForParent(answerFilteringModel.getQuestionId()));
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            }
        }
        // Every value comes from getAnswerFilteringDataForParent, never from the input list
        // itself.
        return map;
    }

    /**
     * Convert answer filtering list to a map keyed by question id.
     *
     * @param answerFilteringList the answer filtering list
     * @return the map
     */
    private Map<Integer, List<AnswerFiltering>> convertAnswerFilteringListToMap(List<AnswerFiltering> answerFilteringList) {

        // Returns null for an empty input, matching convertSkipQuestionListToMap.
        if (!GalreNorUtil.hasValue(answerFilteringList)) {
            return null;
        }

        Map<Integer, List<AnswerFiltering>> map = new HashMap<>();
        List<AnswerFiltering> tempSkipQuestionLogicTableList;

        for (AnswerFiltering skipQuestionLogicTable : answerFilteringList) {
            tempSkipQuestionLogicTableList = map.get(skipQuestionLogicTable.getQuestionId());
            if (tempSkipQuestionLogicTableList == null) {
                try {
                    // Keyed by question id, but the stored list is loaded by the dependent
                    // question id of the first rule seen for that question.
                    map.put(skipQuestionLogicTable.getQuestionId(), DatabaseManager.getInstance().getAnswerFilteringData(skipQuestionLogicTable.getDependentQuestionId()));
                } catch (SQLException | StackOverflowError e) {
                    // Both SQLException and StackOverflowError are only logged, leaving that
                    // question without an entry.
                    GalreNorUtil.logE("", e);
                }
            }
        }
        return map;
    }
}
