/*
 * Works out which options a question may show from the answer-filter rows stored for it as the
 * parent question, then saves that subset. Rows of filter type 0 test conditions on other
 * questions' answers and take the option list of the rows that hold. Other rows forward the answer
 * of another question, or for type 2 the options it did not pick, either unconditionally or only
 * when the row's conditions hold. Dependent answers come from a control on screen when one exists,
 * otherwise from the database, keyed by ids in the SurveySession singleton. Every path ends in
 * setFilteredOptions, which intersects with the question's own options, persists the result and
 * sets it on the question object.
 */
package com.galrenor.library.service;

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
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stateless helper: all methods are static and share no fields, so results depend only on the
 * database, the SurveySession and the controls of the given screen.
 */
public class AnswerFilteringHandler2 {

    /**
     * Entry point for one question; with no filter rows nothing is written and the question's
     * filtered options stay as they were.
     */
    public static void checkAllConditionsOfSingleQuestion(QuestionDisplayActivityBase context, QuestionTable question) {
        List<AnswerFiltering> answerFilterList = null;
        try {
            // A failed query is logged and leaves the list null, so the hasValue check below skips
            // all filtering.
            answerFilterList = DatabaseManager.getInstance().checkIfAnswerFilterConfigExistForParentQuestion(question.getQuestionId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        if (GalreNorUtil.hasValue(answerFilterList)) {
            checkAllConditionsOfSingleQuestion(context, answerFilterList, question);
        }
    }

    /**
     * Runs once per filter row, so a question with several rows may have setFilteredOptions called
     * several times, and the last call decides what is stored.
     */
    private static void checkAllConditionsOfSingleQuestion(QuestionDisplayActivityBase context, List<AnswerFiltering> answerFilterList, QuestionTable question) {
        for (int i = 0; i < answerFilterList.size(); i++) {
            // Fresh, empty list per row; it becomes the base list for the always-display items
            // when the forwarded answer is empty.
            List<String> alwaysDisplayListModify = new ArrayList<>();
            boolean displayAnswerFilteringForthwardingList = false;
            QuestionTable dependentQuestion;
            // Type 0 is the plain condition filter; any other type forwards another question's
            // answer.
            if (answerFilterList.get(i).getFilterType() == 0) {
                // Receives the whole row list rather than row i, so every type-0 row gets the same
                // result; an empty result later falls back to all options.
                List<String> filterOptionsList = fetchFilteredOptionsForQuestion(context, answerFilterList);
                GalreNorUtil.logD(" if AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + new Gson().toJson(filterOptionsList));
                setFilteredOptions(filterOptionsList, true, false, false, 0, question);
            } else {
                // A row with an operator forwards only when its conditions hold; a row without one
                // forwards unconditionally (the else branch below).
                if (GalreNorUtil.hasValue(answerFilterList.get(i).getOperator())) {
                    // True when a simple row's condition holds, or when the last condition checked
                    // inside an AND block held.
                    displayAnswerFilteringForthwardingList = fetchFilteredOptionsForQuestionForwarding(context, answerFilterList);
                    GalreNorUtil.logD("else AnswerFilteringHandler checkAllConditionsOfSingleQuestion: " + new Gson().toJson(alwaysDisplayListModify));
                    if (displayAnswerFilteringForthwardingList) {
                        try {
                            // Parent-survey rows read the forwarding answer from the parent
                            // survey's stored answers instead of the current form.
                            if (answerFilterList.get(i).isParentSurvey()) {
                                AllQuestionsTable dependentQuestionForthwarding = fetchDependentQuestionObjectAndAnswerForwarding(answerFilterList.get(i));
                                if (dependentQuestionForthwarding != null) {
                                    String answer = dependentQuestionForthwarding.getAnswer();
                                    setAnswerFilteringIntoDependentControl(dependentQuestionForthwarding.getFilteredOptionsList(dependentQuestionForthwarding.getQuestionId()), answer, answerFilterList.get(i), answerFilterList, alwaysDisplayListModify, question);
                                }
                            } else {
                                // Looks the forwarding question up by its forwarding id in the
                                // current form, preferring the live control.
                                dependentQuestion = fetchDependentQuestionObjectAndAnswerForwarding(context, answerFilterList.get(i));
                                if (dependentQuestion != null) {
                                    String answer = dependentQuestion.getAnswer();
                                    setAnswerFilteringIntoDependentControl(dependentQuestion.getFilteredOptionsList(dependentQuestion.getQuestionId()), answer, answerFilterList.get(i), answerFilterList, alwaysDisplayListModify, question);
                                }
                            }
                        } catch (SQLException e) {
                            GalreNorUtil.logE("", e);
                        }
                    } else {
                        // Conditions not met: an empty list reaches setFilteredOptions, whose
                        // empty result restores the full option list and persists it.
                        setFilteredOptions(alwaysDisplayListModify, true, false, false, 0, question);
                    }
                } else {
                    // No operator, so the answer is forwarded without evaluating any condition.
                    AnswerFiltering answerFilteringModelForDependentQuestion = answerFilterList.get(i);
                    try {
                        if (answerFilterList.get(i).isParentSurvey()) {
                            AllQuestionsTable dependentQuestionForthwarding = fetchDependentQuestionObjectAndAnswerForwarding(answerFilterList.get(i));
                            if (dependentQuestionForthwarding != null) {
                                String answer = dependentQuestionForthwarding.getAnswer();
                                setAnswerFilteringIntoDependentControl(dependentQuestionForthwarding.getFilteredOptionsList(dependentQuestionForthwarding.getQuestionId()), answer,
                                        answerFilteringModelForDependentQuestion, answerFilterList, alwaysDisplayListModify, question);
                            }
                        } else {
                            dependentQuestion = fetchDependentQuestionObjectAndAnswerForwarding(context, answerFilterList.get(i));
                            if (dependentQuestion != null) {
                                String answer = dependentQuestion.getAnswer();
                                setAnswerFilteringIntoDependentControl(dependentQuestion.getFilteredOptionsList(dependentQuestion.getQuestionId()), answer,
                                        answerFilteringModelForDependentQuestion, answerFilterList, alwaysDisplayListModify, question);
                            }
                        }
                    } catch (SQLException e) {
                        GalreNorUtil.logE("", e);
                    }
                }
            }
        }
    }

    /**
     * Turns the forwarded answer into the list of allowed options. For type 2 it keeps the options
     * not chosen. Free-text "other" entries are reduced to their text, and the first row's
     * always-display options are added.
     */
    private static void setAnswerFilteringIntoDependentControl(List<String> optionList, String answer, AnswerFiltering answerFilteringModel, List<AnswerFiltering> answerFilteringList, List<String> validatedList, QuestionTable question) {
        // Null is treated as an empty answer, so the caller's validatedList is used without
        // splitting.
        if (answer == null) {
            answer = "";
        }
        boolean hasOther = false;
        int otherIndex = 0;

        // With an empty answer the passed validatedList is used as is
        if (TGUtil.hasValue(answer)) {
            // Both separators are accepted by normalising to one before splitting; e.g. "A|@#B"
            // becomes "A|@*B" and splits to [A, B].
            if (answer.contains("|@#")) {
                answer = answer.replace("|@#", "|@*");
            }
            // Wrapped in an ArrayList so the set and add calls below work; Arrays.asList alone is
            // fixed-size and would reject add.
            validatedList = new ArrayList<>(Arrays.asList(answer.split(Pattern.quote("|@*"))));
            // Type 2 inverts the selection: with options [A, B, C] and answer "A|@*B<OTH>x", A and
            // B are removed, giving [C].
            if (answerFilteringModel.getFilterType() == 2) {
                List<String> list = new ArrayList<>(optionList);
                for (int iterator = 0; iterator < validatedList.size(); iterator++) {
                    String value = validatedList.get(iterator);
                    // For an other entry the option label is the part before the marker, so that
                    // part is removed too, not just the full string.
                    if (value.contains("<OTH>")) {
                        list.remove(value.split("<OTH>")[0]);
                    }
                    list.remove(value);
                }
                validatedList = list;
            }
            // For type 2 this loop only sees option labels. Otherwise an entry such as "B<OTH>x"
            // becomes "x", and "B<OTH>" becomes "B" because split drops the trailing empty part.
            for (int iterator = 0; iterator < validatedList.size(); iterator++) {
                if (validatedList.get(iterator).contains("<OTH>")) {
                    String[] separateValue = validatedList.get(iterator).split("<OTH>");
                    // hasOther and otherIndex record the last such entry only; setFilteredOptions
                    // appends that one entry after the intersection.
                    validatedList.set(iterator, separateValue.length > 1 ? separateValue[1] : separateValue[0]);
                    hasOther = true;
                    otherIndex = iterator;
                }
            }
        }
        // Always-display options come from the first row in the list, not from
        // answerFilteringModel; duplicates are skipped, and with an empty answer they are added
        // into the caller's list.
        List<String> alwaysDisplayList = answerFilteringList.get(0).getAlwaysDisplayList();
        for (String always : alwaysDisplayList) {
            if (!validatedList.contains(always)) {
                validatedList.add(always);
            }
        }
        // filterOptions is true, so anything not among the question's options is dropped except
        // the recorded other entry.
        setFilteredOptions(validatedList, true, true, hasOther, otherIndex, question);
    }

    /**
     * Returns the option list for the first simple row whose condition holds. Otherwise it returns
     * the concatenation collected from every AND block whose conditions all hold; this is empty
     * when nothing matched.
     */
    private static List<String> fetchFilteredOptionsForQuestion(QuestionDisplayActivityBase context, List<AnswerFiltering> answerFilterList) {
        GalreNorUtil.logE("fetchFilteredOptionsForQuestion start");
        boolean displayList = false;
        List<String> filteredAnswerList = new ArrayList<>();
        for (AnswerFiltering answerFiltering : answerFilterList) {
            // A row with an AND condition block is evaluated as a group rather than on its own.
            if (GalreNorUtil.hasValue(answerFiltering.getAndConditionBlock())) {
                try {
                    // Loads the rows that make up the AND block for this question and block id.
                    List<AnswerFiltering> answerFilteringListForAndBlock = DatabaseManager.getInstance().getOtherFilteringForAndBlock(answerFiltering.getQuestionId(), answerFiltering.getAndConditionBlock());
                    for (AnswerFiltering model : answerFilteringListForAndBlock) {
                        // Each model's sub-block must hold fully: the loop stops at the first
                        // false condition, and displayList keeps that result.
                        List<AnswerFiltering> answerFilteringListForBlock = DatabaseManager.getInstance().getOtherFilteringForBlock(model.getQuestionId(), model.getAndBlock(), model.getAndConditionBlock());
                        for (AnswerFiltering answerfilteringForAndBlock : answerFilteringListForBlock) {
                            displayList = checkIfThisSpecificConditionIsSatisfied(context, answerfilteringForAndBlock);
                            if (!displayList) {
                                break;
                            }
                        }
                        // The size check stops a displayList left true by an earlier block from
                        // adding options for an empty sub-block. The options added come from the
                        // first row of the AND-block list.
                        if (displayList && answerFilteringListForBlock.size() > 0) {
                            GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFilteringListForBlock.get(0).getFilteredAnswersList()));
                            filteredAnswerList.addAll(answerFilteringListForAndBlock.get(0).getFilteredAnswersList());
                        }
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            } else {
                try {
                    // Simple rows act as OR: the first one that holds wins and later rows are not
                    // evaluated.
                    displayList = checkIfThisSpecificConditionIsSatisfied(context, answerFiltering);
                    if (displayList) {
                        GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFiltering.getFilteredAnswersList()));
                        return answerFiltering.getFilteredAnswersList();
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            }
        }
        GalreNorUtil.logE("fetchFilteredOptionsForQuestion end");
        // Reached when no simple row held; the list may hold options from satisfied AND blocks or
        // be empty.
        return filteredAnswerList;
    }

    /**
     * Same evaluation as fetchFilteredOptionsForQuestion, but only whether filtering should happen
     * is returned; forwarding takes its options from the forwarded answer instead.
     */
    private static boolean fetchFilteredOptionsForQuestionForwarding(QuestionDisplayActivityBase context, List<AnswerFiltering> answerFilterList) {
        boolean displayList = false;
        List<String> filteredAnswerList = new ArrayList<>();
        for (AnswerFiltering answerFiltering : answerFilterList) {
            if (GalreNorUtil.hasValue(answerFiltering.getAndConditionBlock())) {
                try {
                    List<AnswerFiltering> answerFilteringListForAndBlock = DatabaseManager.getInstance().getOtherFilteringForAndBlock(answerFiltering.getQuestionId(), answerFiltering.getAndConditionBlock());
                    for (AnswerFiltering model : answerFilteringListForAndBlock) {
                        List<AnswerFiltering> answerFilteringListForBlock = DatabaseManager.getInstance().getOtherFilteringForBlock(model.getQuestionId(), model.getAndBlock(), model.getAndConditionBlock());
                        for (AnswerFiltering answerfilteringForAndBlock : answerFilteringListForBlock) {
                            // As above, the first false condition ends the sub-block; displayList
                            // carries the outcome to the return at the end.
                            displayList = checkIfThisSpecificConditionIsSatisfied(context, answerfilteringForAndBlock);
                            if (!displayList) {
                                break;
                            }
                        }
                        if (displayList && answerFilteringListForBlock.size() > 0) {
                            GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFilteringListForBlock.get(0).getFilteredAnswersList()));
                            filteredAnswerList.addAll(answerFilteringListForAndBlock.get(0).getFilteredAnswersList());
                        }
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            } else {
                try {
                    // The first simple row that holds returns true at once.
                    boolean rowSatisfied = checkIfThisSpecificConditionIsSatisfied(context, answerFiltering);
                    if (rowSatisfied) {
                        GalreNorUtil.logD("AnswerFilteringHandler fetchFilteredOptionsForQuestion: " + new Gson().toJson(answerFiltering.getFilteredAnswersList()));

                        return rowSatisfied;
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
            }
        }
        // False when nothing was checked; otherwise the result of the last condition evaluated in
        // an AND block.
        return displayList;
    }

    /**
     * Compares the dependent question's current answer with the row's operator and expected
     * answer, using the screen's comparison methods. Returns false when the dependent question
     * cannot be found.
     */
    private static boolean checkIfThisSpecificConditionIsSatisfied(QuestionDisplayActivityBase context, AnswerFiltering answerFiltering) throws SQLException {
        // Parent-survey rows find the dependent question by variable name in the parent form
        // rather than by id in this form.
        if (answerFiltering.isParentSurvey()) {
            AllQuestionsTable dependentQuestion = fetchDependentQuestionObjectAndAnswer(answerFiltering);
            if (dependentQuestion != null) {
                // 17 is the date answer type
                if (dependentQuestion.getAnswerTypeCodeId() == 17) {
                    return context.checkAnswerForDateControl(dependentQuestion.getAnswer(), answerFiltering.getOperator(), answerFiltering.getAnswer());
                } else {
                    return context.checkAnswer(dependentQuestion.getAnswer(), answerFiltering.getOperator(), answerFiltering.getAnswer());
                }
            }
        } else {
            // The current-form lookup prefers the live control, so unsaved on-screen answers are
            // used in the comparison.
            QuestionTable dependentQuestion = fetchDependentQuestionObjectAndAnswer(context, answerFiltering);
            if (dependentQuestion != null) {
                if (dependentQuestion.getAnswerTypeCodeId() == 17) {
                    return context.checkAnswerForDateControl(dependentQuestion.getAnswer(), answerFiltering.getOperator(), answerFiltering.getAnswer());
                } else {
                    return context.checkAnswer(dependentQuestion.getAnswer(), answerFiltering.getOperator(), answerFiltering.getAnswer());
                }
            }
        }
        // A missing dependent question counts as not satisfied.
        return false;
    }

    /**
     * Returns the dependent question with its answer filled in, or null when it is neither on
     * screen nor stored for the current form. The answer is written onto the returned question
     * object itself.
     */
    private static QuestionTable fetchDependentQuestionObjectAndAnswer(QuestionDisplayActivityBase context, AnswerFiltering answerFiltering) throws SQLException {
        // A control shown on this screen holds the newest answer, so it is used before any stored
        // value.
        BaseControl depenedentControl = context.getControl(answerFiltering.getDependentQuestionId());
        QuestionTable question;
        AnswerTable answerTable = null;
        if (depenedentControl != null) {
            question = depenedentControl.getQuestion();
            if (question != null) {
                question.setAnswer(depenedentControl.getAnswer());
            }
        } else {
            // Off-screen questions are read from the database; the answer row is keyed by the
            // session's survey UUID, form UUID, form number and form id.
            question = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getFormId(), answerFiltering.getDependentQuestionId());
            answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(answerFiltering.getDependentQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (answerTable != null) {
                if (question != null) {
                    question.setAnswer(answerTable.getAnswer());
                }
            }
        }
        // If no stored answer exists, the question is returned with whatever answer its object
        // already carried.
        return question;
    }

    /**
     * Parent-survey counterpart: finds the question by the row's parent variable name in the
     * parent section's form. Its stored answer is read with the parent survey, parent form UUID
     * and parent form number from SurveySession.
     */
    private static AllQuestionsTable fetchDependentQuestionObjectAndAnswer(AnswerFiltering answerFiltering) throws SQLException {
        AllQuestionsTable questionsTable;
        AnswerTable answerTable = null;
        questionsTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getParentSectionsTable().getFormId(), answerFiltering.getParentSurveyVariableName());
        if (questionsTable != null) {
            // The answer lookup runs only once the question is found, since it needs that
            // question's id.
            answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(questionsTable.getQuestionId(), SurveySession.instance().getParentSurveyAnswerMaster().getSurveyUUID(), SurveySession.instance().getParentFormUUID(), SurveySession.instance().getParentFormNo(), SurveySession.instance().getParentSectionsTable().getFormId());
            if (answerTable != null) {
                questionsTable.setAnswer(answerTable.getAnswer());
            }
        }
        return questionsTable;
    }

    /**
     * Same lookup as fetchDependentQuestionObjectAndAnswer, but keyed by the row's forwarding
     * question id rather than its dependent question id.
     */
    private static QuestionTable fetchDependentQuestionObjectAndAnswerForwarding(QuestionDisplayActivityBase context, AnswerFiltering answerFiltering) throws SQLException {
        BaseControl depenedentControl = context.getControl(answerFiltering.getForwardingQuestionId());
        QuestionTable question;
        AnswerTable answerTable = null;
        if (depenedentControl != null) {
            question = depenedentControl.getQuestion();
            if (question != null) {
                question.setAnswer(depenedentControl.getAnswer());
            }
        } else {
            question = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getFormId(), answerFiltering.getForwardingQuestionId());
            answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(answerFiltering.getForwardingQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (answerTable != null) {
                if (question != null) {
                    question.setAnswer(answerTable.getAnswer());
                }
            }
        }
        return question;
    }

    /**
     * Parent-survey forwarding lookup; it resolves the question by the same parent variable name
     * and keys as the non-forwarding parent lookup.
     */
    private static AllQuestionsTable fetchDependentQuestionObjectAndAnswerForwarding(AnswerFiltering answerFiltering) throws SQLException {
        AllQuestionsTable questionsTable;
        AnswerTable answerTable = null;
        questionsTable = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getParentSectionsTable().getFormId(), answerFiltering.getParentSurveyVariableName());
        if (questionsTable != null) {
            answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(questionsTable.getQuestionId(), SurveySession.instance().getParentSurveyAnswerMaster().getSurveyUUID(), SurveySession.instance().getParentFormUUID(), SurveySession.instance().getParentFormNo(), SurveySession.instance().getParentSectionsTable().getFormId());
            if (answerTable != null) {
                questionsTable.setAnswer(answerTable.getAnswer());
            }
        }
        return questionsTable;
    }

    /**
     *
     * @param validatedList, List of String storing options to keep for the dependent question
     * @param filterOptions, boolean, if true only options of the question contained in validatedList are kept
     * @param addAlwaysDisplayList, not used here
     * @param addOth, if true the entry of validatedList at othIndex is appended to the filtered list
     * @param othIndex, index of the other entry in validatedList
     * @param question, QuestionTable object which is going to become dependent
     */
    public static void setFilteredOptions(List<String> validatedList, boolean filterOptions, boolean addAlwaysDisplayList, boolean addOth, int othIndex, QuestionTable question) {
        try {
            if (validatedList == null) {
                validatedList = new ArrayList<>();
            }
            List<String> optionList = new ArrayList<>();
            // With filterOptions false the list is taken as is; optionList then stays empty, which
            // matters for the persisted fallback below.
            if (filterOptions) {
                List<String> filteredList = new ArrayList<>();
                optionList = question.getOptions();
                // For drop-down, input or number templates the real options are packed into the
                // first option string. E.g. "p^@^q^@^Red|@*Blue" yields [Red, Blue]; fewer than
                // three parts keeps getOptions().
                if (GalreNorUtil.isDDOrInputOrNumber(question.getTemplateType()) && !question.getOptions().isEmpty()) {
                    String[] optionArray = question.getOptions().get(0).split("\\^@\\^");
                    if (optionArray.length >= 3) {
                        optionList = Arrays.asList(optionArray[2].split(Pattern.quote("|@*")));
                    }
                }
                // The result follows the question's option order, not the answer order: options
                // [A, B, C] with validatedList [C, A] give [A, C].
                for (String option : optionList) {
                    if (validatedList.contains(option)) {
                        filteredList.add(option);
                    }
                }
                // The other text is appended after the intersection because free text never
                // matches an option; e.g. [A, "x"] with othIndex 1 and options [A, B] gives [A,
                // x].
                if (addOth && validatedList.size() > 0) {
                    filteredList.add(validatedList.get(othIndex));
                }
                validatedList = filteredList;
            } else {
                // Copied so the set calls below cannot fail on a fixed-size or read-only list and
                // do not change the caller's list.
                validatedList = new ArrayList<>(validatedList);
            }

            for (int i = 0; i < validatedList.size(); i++) {
                String ansText = validatedList.get(i);
                ansText = GalreNorUtil.replacePlaceholders(ansText);
                // A placeholder that resolves to nothing keeps the original text rather than
                // leaving an empty option.
                if (GalreNorUtil.hasValue(ansText)) {
                    validatedList.set(i, ansText);
                }
            }

            Gson gson = new Gson();
            String optionList1 = gson.toJson(optionList);
            GalreNorUtil.logD("optionList--->>" + optionList1);
            String validatedList1 = gson.toJson(validatedList);
            GalreNorUtil.logD("validatedList--->>" + validatedList1);
            // An empty result is stored as the full option list (or an empty list when
            // filterOptions was false) rather than as an empty filter.
            DatabaseManager.getInstance().insertFilterOptionString(question.getQuestionId(),validatedList.size() != 0 ? validatedList1 : optionList1);
            // The in-memory question gets a copy of all its options when the result is empty, so
            // an empty filter means no restriction rather than no options.
            question.setFilteredOptionsList(validatedList.size() == 0 ? new ArrayList<>(question.getOptions()) : validatedList);
        } catch (UnsupportedOperationException | SQLException e) {
            // Failures are only logged, so the question can be left with its previous filtered
            // options.
            GalreNorUtil.logE("setFilteredOptions: ", e);
        }
    }
}
