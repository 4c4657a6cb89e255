/*
 * Maps one survey question row through ORMLite and carries the question's runtime UI state
 * alongside it. Several columns hold lists as JSON array text. Transient caches parse these
 * lazily, and the "AsJson" setters turn text delimited by "|@*" into that JSON. The option
 * accessors run GalreNorUtil placeholder substitution and drop entries that come out empty. They
 * share the optionsList cache, so the order in which getOptions, getLastOptionText and
 * setOptionsList run decides what later callers see. The answer type code drives the selection and
 * other-box checks, and getFilteredOptionsList can pull a replacement option list from
 * DatabaseManager.
 */
package com.galrenor.library.manager.daomodels;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvanix.util.TGUtil;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ORMLite takes the table name and every column name from the constants below, so renaming a
 * constant changes the column an annotation maps to.
 */
@DatabaseTable(tableName = AllQuestionsTable.TABLE_NAME)
public class AllQuestionsTable {
    public static final String TABLE_NAME = "AllQuestionsTable";

    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_GROUP_ID = "GroupId";
    public static final String FIELD_GROUP_NAME = "GroupName";
    public static final String FIELD_PAGE_ID = "PageId";
    public static final String FIELD_QUESTION_TEXT = "QuestionText";
    public static final String FIELD_QUESTION_SHORT_DESCRIPTION = "QuestionShortDescription";
    public static final String FIELD_DISPLAY_SEQ = "DisplaySeq";
    public static final String FIELD_ANSWER_TYPE_CODE_ID = "AnswerTypeCodeId";
    public static final String FIELD_ERROR_MESSAGE = "ErrorMessage";
    public static final String FIELD_MIN_LENGTH_OR_VALUE = "MinLengthOrValue";
    public static final String FIELD_MAX_LENGTH_OR_VALUE = "MaxLengthOrValue";
    public static final String FIELD_NO_OF_DECIMALS = "NoOfDecimals";
    public static final String FIELD_QUESTION_SUFFIX = "QuestionSuffix";
    public static final String FIELD_IS_GROUP_TITLE_REQUIRED = "IsGroupTitleRequired";
    public static final String FIELD_IS_REQUIRED = "IsRequired";
    public static final String FIELD_OPTIONS = "Options";
    public static final String FIELD_PAGE_TITLE = "PageTitle";
    public static final String FIELD_IS_PAGE_TITLE_DISPLAY = "IsPageTitleDisplay";
    public static final String FIELD_TEMPLATE_ID = "TemplateId";
    public static final String FIELD_TEMPLATE_TYPE = "TemplateType";
    public static final String FIELD_ORIENTATION = "Orientation";
    public static final String FIELD_TEMPLATE_TITLE = "TemplateTitle";
    public static final String FIELD_QUESTION_MEDIA_URL = "QuestionMediaUrl";
    public static final String FIELD_QUESTION_MEDIA_TYPE_ID = "QuestionMediaTypeId";
    public static final String FIELD_OPTION_MEDIA_GROUP_ID = "OptionsMediaGroupId";
    public static final String FIELD_HAS_SKIP_QUESTION = "HasSkipQuestion";
    public static final String FIELD_ERROR_MESSAGE_CODE = "ErrorMessageCode";
    public static final String FIELD_RANDOMIZE_OPTIONS = "RandomizeOptions";
    public static final String FIELD_EXCLUDE_FROM_RANDOMIZATION = "ExcludeFromRandomization";
    public static final String FIELD_AUTO_COMPLETE = "AutoComplete";
    public static final String FIELD_DATA_LOOKUP = "DataLookup";
    public static final String FIELD_DATA_LOOKUP_BTN_TXT = "DataLookupButtonText";
    public static final String FIELD_DATA_LOOKUP_REQ_ADDITIONAL_QUESTIONS = "DataLookupRequestAdditionalQuestions";
    public static final String FIELD_DATA_LOOKUP_RESP_FILL_QUESTIONS = "DataLookupResponseFillAnswerQuestions";
    public static final String FIELD_DEFAULT_VALUE = "DefaultValue";
    public static final String FIELD_READ_ONLY = "IsReadOnly";
    public static final String FIELD_HAS_IMAGE_GEO_TAG = "HasImageGeoTag";
    public static final String FIELD_PAGE_RANDOM_SECTION = "PageRandomizationSection";
    public static final String FIELD_PAGE_RANDOM_SECTION_NAME = "PageRandomizationSectionName";
    public static final String FIELD_GROUP_RANDOM_SECTION = "GroupRandomizationSection";
    public static final String FIELD_GROUP_RANDOM_SECTION_NAME = "GroupRandomizationSectionName";
    public static final String FIELD_TEMPLATE_RANDOM_SECTION = "TemplateRandomizationSection";
    public static final String FIELD_QUESTION_RANDOM_SECTION = "QuestionRandomizationSection";
    public static final String FIELD_QUESTION_HTML = "QuestionHtml";
    public static final String FIELD_GROUP_HTML = "GroupHtml";
    public static final String FIELD_TEMPLATE_HTML = "TemplateHtml";
    public static final String FIELD_UNIQUE_OPTIONS = "UniqueOptions";
    public static final String FIELD_CHECK_ALL_OPTIONS = "CheckAllOptions";
    public static final String FIELD_INFO_FIELD_TYPE = "InfoFieldType";
    public static final String FIELD_INFO_FIELD_TYPE_2 = "InfoFieldType2";
    public static final String FIELD_DISPLAY_ON_MAIN_FORM = "DisplayOnMainForm";
    public static final String FIELD_PREVENT_BACK = "PreventBack";
    public static final String FIELD_AUTO_NEXT_DURATION = "AutoNextDuration";
    public static final String FIELD_VARIABLE_NAME = "VariableName";
    public static final String FIELD_FORMULA = "Formula";
    public static final String FIELD_VALIDATION_MESSAGE = "ValidationMessage";
    public static final String FIELD_VALIDATION_PATTERN = "ValidationPattern";
    public static final String FIELD_TEMPLATE_MIN_VAL = "TemplateMinVal";
    public static final String FIELD_IS_DISPLAY = "IsDisplay";
    public static final String FIELD_FILTER_OPTION_LIST = "FilterOptionList";
    public static final String FIELD_DISPLAY_AS_GRID_IN_TABLET = "DisplayAsGridInTabletIPad";
    public static final String FIELD_GPS_PREVENT_DUPLICATE = "GpsPreventDuplicate";
    public static final String FIELD_DISPLAY_NUMBERS_FOR_NUMBER_POINT = "DisplayNumbersForNumberPoint";

    /**
     * None of the annotations in this class sets an id flag, so ORMLite treats this column like
     * any other value column.
     */
    @DatabaseField(columnName = FIELD_QUESTION_ID)
    private Integer questionId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    private transient String answer;

    @DatabaseField(columnName = FIELD_HAS_SKIP_QUESTION)
    private Boolean hasSkipQuestion;

    @DatabaseField(columnName = FIELD_QUESTION_TEXT)
    private String questionText;

    @DatabaseField(columnName = FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = FIELD_GROUP_ID)
    private Integer groupId;

    @DatabaseField(columnName = FIELD_GROUP_NAME)
    private String groupName;

    @DatabaseField(columnName = FIELD_QUESTION_SHORT_DESCRIPTION)
    private String questionShortDescription;

    @DatabaseField(columnName = FIELD_DISPLAY_SEQ)
    private Integer displaySeq;

    @DatabaseField(columnName = FIELD_ANSWER_TYPE_CODE_ID)
    private Integer answerTypeCodeId;

    @DatabaseField(columnName = FIELD_ERROR_MESSAGE)
    private String errorMessage;

    /**
     * Kept as raw text and never parsed in this class, so any numeric comparison needs the caller
     * to convert it first. maxLength below works the same way.
     */
    @DatabaseField(columnName = FIELD_MIN_LENGTH_OR_VALUE)
    private String minLength;

    @DatabaseField(columnName = FIELD_MAX_LENGTH_OR_VALUE)
    private String maxLength;

    @DatabaseField(columnName = FIELD_NO_OF_DECIMALS)
    private Integer numOfDecimal;

    @DatabaseField(columnName = FIELD_QUESTION_SUFFIX)
    private String questionSuffix;

    @DatabaseField(columnName = FIELD_IS_GROUP_TITLE_REQUIRED)
    private Boolean groupTitleRequired;

    @DatabaseField(columnName = FIELD_IS_REQUIRED)
    private Boolean isRequired;

    /**
     * JSON array text of the option labels. getOptions, getOriginalOptions, getLastOptionText and
     * getMediaIndex parse it on demand, and setOptionsList rewrites it from a list.
     */
    @DatabaseField(columnName = FIELD_OPTIONS)
    private String options;

    /**
     * Parsed option cache shared by getOptions, getLastOptionText and setOptionsList. getOptions
     * rebuilds it on every call, while getLastOptionText builds it only when it is still null, so
     * the last option depends on which of them ran first.
     */
    transient private List<String> optionsList;

    /**
     * Cache for the no-argument getFilteredOptionsList. It is seeded once from getOptions or
     * supplied by setFilteredOptionsList, and it is never refreshed from the options column
     * afterwards.
     */
    transient private List<String> filteredOptionsList;

    @DatabaseField(columnName = FIELD_PAGE_ID)
    private Integer pageId;

    @DatabaseField(columnName = FIELD_PAGE_TITLE)
    private String pageTitle;

    @DatabaseField(columnName = FIELD_IS_PAGE_TITLE_DISPLAY)
    private Boolean isPageTitleDisplay;

    @DatabaseField(columnName = FIELD_TEMPLATE_ID)
    private Integer templateId;

    @DatabaseField(columnName = FIELD_TEMPLATE_TYPE)
    private Integer templateType;

    @DatabaseField(columnName = FIELD_TEMPLATE_TITLE)
    private String templateTitle;

    /**
     * Starts as false on a newly constructed object. A row loaded by ORMLite takes the stored
     * column value instead, which may be null.
     */
    @DatabaseField(columnName = FIELD_IS_DISPLAY)
    private Boolean isDisplay = false;

    @DatabaseField(columnName = FIELD_ORIENTATION)
    private String orientation;

    /**
     * UI controls created for this question at runtime. It starts as an empty list so addControl
     * works before any setControls call.
     */
    transient private List<BaseControl> controls = new ArrayList<>();


    transient private View titleView;

    @DatabaseField(columnName = FIELD_QUESTION_MEDIA_TYPE_ID)
    private Integer questionMediaTypeId;
    @DatabaseField(columnName = FIELD_QUESTION_MEDIA_URL)
    private String questionMediaUrl;

    @DatabaseField(columnName = FIELD_OPTION_MEDIA_GROUP_ID)
    private Integer optionMediaGroupId;

    @DatabaseField(columnName = FIELD_ERROR_MESSAGE_CODE)
    private String errorMessageCode;

    @DatabaseField(columnName = FIELD_RANDOMIZE_OPTIONS)
    private Boolean randomizeOptions;

    @DatabaseField(columnName = FIELD_EXCLUDE_FROM_RANDOMIZATION)
    private String excludeFromRandomization;

    /**
     * Lazily filled by getExcludeFromRandomizationList from the JSON column. It is not cleared
     * when setExcludeFromRandomization changes that column.
     */
    transient private List<String> excludeFromRandomizationList;

    @DatabaseField(columnName = FIELD_AUTO_COMPLETE)
    private Boolean autoComplete;

    @DatabaseField(columnName = FIELD_DATA_LOOKUP)
    private Boolean dataLookup;

    @DatabaseField(columnName = FIELD_DATA_LOOKUP_BTN_TXT)
    private String dataLookupButtonText;

    @DatabaseField(columnName = FIELD_DATA_LOOKUP_REQ_ADDITIONAL_QUESTIONS)
    private String dataLookupReqAdditionalQuestions;

    @DatabaseField(columnName = FIELD_DATA_LOOKUP_RESP_FILL_QUESTIONS)
    private String dataLookupRespFillQuestions;

    @DatabaseField(columnName = FIELD_READ_ONLY)
    private Boolean isReadOnly;

    @DatabaseField(columnName = FIELD_DEFAULT_VALUE)
    private String defaultValue;

    @DatabaseField(columnName = FIELD_HAS_IMAGE_GEO_TAG)
    private Boolean hasImageGeoTag;

    @DatabaseField(columnName = FIELD_PAGE_RANDOM_SECTION)
    private String pageRandomizationSection;

    @DatabaseField(columnName = FIELD_PAGE_RANDOM_SECTION_NAME)
    private String PageRandomizationSectionName;

    @DatabaseField(columnName = FIELD_GROUP_RANDOM_SECTION)
    private String groupRandomizationSection;

    @DatabaseField(columnName = FIELD_GROUP_RANDOM_SECTION_NAME)
    private String groupRandomizationSectionName;

    @DatabaseField(columnName = FIELD_TEMPLATE_RANDOM_SECTION)
    private String templateRandomizationSection;

    @DatabaseField(columnName = FIELD_QUESTION_RANDOM_SECTION)
    private String questionRandomizationSection;

    @DatabaseField(columnName = FIELD_QUESTION_HTML)
    private String questionHtml;

    @DatabaseField(columnName = FIELD_GROUP_HTML)
    private String groupHtml;

    @DatabaseField(columnName = FIELD_TEMPLATE_HTML)
    private String templateHtml;

    /**
     * A value of -1 means no position inside the template has been assigned yet. Only
     * setPositionInTemplate changes it.
     */
    private transient int positionInTemplate = -1;

    @DatabaseField(columnName = FIELD_UNIQUE_OPTIONS)
    private String uniqueOptions;

    @DatabaseField(columnName = FIELD_CHECK_ALL_OPTIONS)
    private String checkAllOptions;

    /**
     * Lazily filled by getUniqueOptions. Neither setUniqueOptions nor setUniqueOptionsAsJson
     * clears it, so a list that has already been read keeps its old contents.
     */
    transient private List<String> uniqueOptionsList;

    @DatabaseField(columnName = FIELD_INFO_FIELD_TYPE)
    private Integer infoFieldType;

    @DatabaseField(columnName = FIELD_INFO_FIELD_TYPE_2)
    private Integer infoFieldType2;

    @DatabaseField(columnName = FIELD_DISPLAY_ON_MAIN_FORM)
    private Boolean displayOnMainForm;

    @DatabaseField(columnName = FIELD_PREVENT_BACK)
    private Boolean preventBack;

    @DatabaseField(columnName = FIELD_AUTO_NEXT_DURATION)
    private Integer autoNextDuration;

    @DatabaseField(columnName = FIELD_VARIABLE_NAME)
    private String variableName;

    @DatabaseField(columnName = FIELD_FORMULA)
    private String formula;

    @DatabaseField(columnName = FIELD_VALIDATION_MESSAGE)
    private String validationMessage;

    @DatabaseField(columnName = FIELD_VALIDATION_PATTERN)
    private String validationPattern;

    @DatabaseField(columnName = FIELD_TEMPLATE_MIN_VAL)
    private String templateMinVal;

    /**
     * Exposed only in raw form through getFilteredOptionString. Both getFilteredOptionsList
     * overloads build their lists from DatabaseManager or from the options column instead.
     */
    @DatabaseField(columnName = FIELD_FILTER_OPTION_LIST)
    private String filterOptionString;

    @DatabaseField(columnName = FIELD_DISPLAY_AS_GRID_IN_TABLET)
    private Boolean displayAsGridInTablet;

    @DatabaseField(columnName = FIELD_GPS_PREVENT_DUPLICATE)
    private Boolean gpsPreventDuplicate;

    @DatabaseField(columnName = FIELD_DISPLAY_NUMBERS_FOR_NUMBER_POINT)
    private Boolean displayNumbersForNumberPoint;

    /**
     * This field is neither transient nor annotated, so ORMLite ignores it but Java and Gson
     * serialization would include it. getOptions overwrites it on every call with whether any
     * option contains a variable.
     */
    private boolean hasVariableDefinedInOptions = false;

    public Boolean getHasSkipQuestion() {
        return hasSkipQuestion;
    }

    public void setHasSkipQuestion(Boolean hasSkipQuestion) {
        this.hasSkipQuestion = hasSkipQuestion;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionTextClean() {
        // Strips every token made of two opening braces, letters, digits or hyphens, and two
        // closing braces. For example, "Age {{q-12}} now" becomes "Age  now" with both spaces
        // kept. Tokens containing other characters, such as "{{a b}}", stay. A null questionText
        // throws NullPointerException.
        return questionText.replaceAll("[{]{2}[a-zA-Z0-9-]+[}]{2}", "");
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getQuestionShortDescription() {
        return questionShortDescription;
    }

    public void setQuestionShortDescription(String questionShortDescription) {
        this.questionShortDescription = questionShortDescription;
    }

    public Integer getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(Integer displaySeq) {
        this.displaySeq = displaySeq;
    }

    public Integer getAnswerTypeCodeId() {
        return answerTypeCodeId;
    }

    public void setAnswerTypeCodeId(Integer answerTypeCodeId) {
        this.answerTypeCodeId = answerTypeCodeId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMinLength() {
        return minLength;
    }

    public void setMinLength(String minLength) {
        this.minLength = minLength;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getNumOfDecimal() {
        return numOfDecimal;
    }

    public void setNumOfDecimal(Integer numOfDecimal) {
        this.numOfDecimal = numOfDecimal;
    }

    public String getQuestionSuffix() {
        return questionSuffix;
    }

    public void setQuestionSuffix(String questionSuffix) {
        this.questionSuffix = questionSuffix;
    }

    public Boolean getGroupTitleRequired() {
        return groupTitleRequired;
    }

    public void setGroupTitleRequired(Boolean groupTitleRequired) {
        this.groupTitleRequired = groupTitleRequired;
    }

    public Boolean getRequired() {
        return isRequired;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    /**
     * Parses the stored JSON fresh on each call, with no placeholder substitution, and leaves the
     * optionsList cache untouched.
     */
    public List<String> getOriginalOptions() {
        return GalreNorUtil.jsonArrayToStringList(options);
    }

    /**
     * Reparses the JSON into optionsList on every call, so earlier edits to the cached list are
     * discarded. Placeholders are substituted only when at least one option contains a variable.
     */
    public List<String> getOptions() {
        optionsList = GalreNorUtil.jsonArrayToStringList(options);
        // The assignment inside the condition both records the flag and decides whether to
        // substitute. checkVariableDefinedInOptions reads optionsList, so the parse above has to
        // come first.
        if (hasVariableDefinedInOptions = checkVariableDefinedInOptions()) {
            // Walks backwards so that remove(i) only shifts entries that have already been
            // processed. For example, with ["A","B"], if "B" resolves to no value the result is
            // ["A"], and no entry is skipped.
            for (int i = optionsList.size() - 1; i >= 0; i--) {
                String tmp = GalreNorUtil.replacePlaceholders(optionsList.get(i));
                if (GalreNorUtil.hasValue(tmp)) {
                    optionsList.set(i, tmp);
                } else {
                    optionsList.remove(i);
                }
            }
        }
        return optionsList;
    }

    /**
     * Once a variable is found, the loop keeps running but no longer calls hasVariableDefined. An
     * empty list gives false.
     */
    private boolean checkVariableDefinedInOptions() {
        boolean isVarDef = false;
        for (int i = 0; i < optionsList.size(); i++) {
            if (!isVarDef) {
                isVarDef = GalreNorUtil.hasVariableDefined(optionsList.get(i));
            }
        }
        return isVarDef;
    }

    public String getExcludeFromRandomization() {
        return excludeFromRandomization;
    }

    /**
     * Parsed on the first call only, so a later setExcludeFromRandomization does not change the
     * list already returned.
     */
    public List<String> getExcludeFromRandomizationList() {
        if (excludeFromRandomizationList == null) {
            excludeFromRandomizationList = GalreNorUtil.jsonArrayToStringList(excludeFromRandomization);
        }
        return excludeFromRandomizationList;
    }

    public void setExcludeFromRandomization(String excludeFromRandomization) {
        this.excludeFromRandomization = excludeFromRandomization;
    }

    /**
     * The option list as it was before callers changed it. getMediaIndex uses it to map an option
     * label to its media slot. If it was never set, getMediaIndex fills it once from the stored
     * JSON.
     */
    private transient List<String> unchangedOptionsList;

    /**
     * Records the given list as the media reference and also makes it the current options,
     * rewriting the JSON column through setOptionsList. Afterwards unchangedOptionsList and
     * optionsList refer to the same list object.
     */
    public void forceUpdateOptionList(List<String> unchangedOptionsList) {
        this.unchangedOptionsList = unchangedOptionsList;
        setOptionsList(unchangedOptionsList);
    }

    /**
     * @param option option which needs to get index of in original option list.
     * @return index of the option in original list + 1.
     */
    public int getMediaIndex(String option) {
        // Parsed only while the field is null, so later setOptions calls do not move media
        // indexes.
        if (unchangedOptionsList == null) {
            unchangedOptionsList = GalreNorUtil.jsonArrayToStringList(options);
        }

        int retCode = -1;
        if (unchangedOptionsList != null) {
            // indexOf gives -1 for a missing option, so the result is 1-based and 0 means not
            // found. With ["Red","Blue"], "Blue" gives 2 and "Green" gives 0. The initial -1
            // remains only if the parsed list is null.
            retCode = (unchangedOptionsList.indexOf(option) + 1);
        }
        // Serializes the whole reference list with Gson on every call, just for this debug line.
        GalreNorUtil.logD("AllQuestionsTable getMediaIndex: text: " + option + " IN " + new Gson().toJson(unchangedOptionsList) + " is at index: " + retCode);
        return retCode;
    }


    /**
     * Returns the final option after placeholder substitution, or "" if no option survives. When
     * the cache is null it builds it here and substitutes unconditionally, unlike getOptions,
     * which substitutes only when a variable is detected.
     */
    public String getLastOptionText() {
        if (optionsList == null) {
            optionsList = GalreNorUtil.jsonArrayToStringList(options);
            for (int i = optionsList.size() - 1; i >= 0; i--) {
                String tmp = GalreNorUtil.replacePlaceholders(optionsList.get(i));
                if (GalreNorUtil.hasValue(tmp)) {
                    optionsList.set(i, tmp);
                } else {
                    optionsList.remove(i);
                }
            }
        }
        if (optionsList.size() == 0) {
            return "";
        }
        // Concatenating with "" turns a null final entry into the text "null" rather than
        // returning null.
        String txt = "" + optionsList.get(optionsList.size() - 1);
        return txt;
    }

    public boolean getLastOptionPos(String text) {
        if (optionsList == null) {
            optionsList = GalreNorUtil.jsonArrayToStringList(options);
            for (int i = 0; i < optionsList.size(); i++) {
                String tmp = GalreNorUtil.replacePlaceholders(optionsList.get(i));
                if (GalreNorUtil.hasValue(tmp)) {
                    optionsList.set(i, tmp);
                }
            }
        }
        if (optionsList.size() == 0) {
            return false;
        }
        for (int i = 0; i < optionsList.size(); i++) {
        }
        return false;
    }

    /**
     * Keeps the JSON column in step with the list, so the stored options follow the new list when
     * the row is saved. Gson writes a null list as the text "null".
     */
    public void setOptionsList(List<String> optionsList) {
        this.optionsList = optionsList;
        options = new Gson().toJson(optionsList);
    }

    /**
     * Returns the JSON text exactly as stored, without parsing or substitution.
     */
    public String getOptionsReal() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Boolean getPageTitleDisplay() {
        return isPageTitleDisplay;
    }

    public void setPageTitleDisplay(Boolean pageTitleDisplay) {
        isPageTitleDisplay = pageTitleDisplay;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    /**
     * Uses the HTML title with HTML placeholder substitution when GalreNorUtil.hasValue accepts
     * templateHtml. Otherwise it substitutes placeholders in the plain templateTitle.
     */
    public CharSequence getFormattedTemplateTitle() {
        return (GalreNorUtil.hasValue(templateHtml)) ? GalreNorUtil.replacePlaceholdersHtml(templateHtml) : GalreNorUtil.replacePlaceholders(templateTitle);
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public List<BaseControl> getControls() {
        return controls;
    }

    public void addControl(BaseControl control) {
        controls.add(control);
    }

    public void addControls(List<BaseControl> controls) {
        this.controls.addAll(controls);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public String getQuestionMediaUrl() {
        return questionMediaUrl;
    }

    public void setQuestionMediaUrl(String questionMediaUrl) {
        this.questionMediaUrl = questionMediaUrl;
    }

    public Integer getQuestionMediaTypeId() {
        return questionMediaTypeId;
    }

    public void setQuestionMediaTypeId(Integer questionMediaTypeId) {
        this.questionMediaTypeId = questionMediaTypeId;
    }

    public Integer getOptionMediaGroupId() {
        return optionMediaGroupId;
    }

    public void setOptionMediaGroupId(Integer optionMediaGroupId) {
        this.optionMediaGroupId = optionMediaGroupId;
    }

    public String getErrorMessageCode() {
        return errorMessageCode;
    }

    public void setErrorMessageCode(String errorMessageCode) {
        this.errorMessageCode = errorMessageCode;
    }

    public Boolean getRandomizeOptions() {
        // A missing column value reads as false, so callers can unbox the result without a null
        // check.
        return randomizeOptions == null ? false : randomizeOptions;
    }

    public void setRandomizeOptions(Boolean randomizeOptions) {
        this.randomizeOptions = randomizeOptions;
    }

    public Boolean getAutoComplete() {
        return this.autoComplete;
    }

    public void setAutoComplete(Boolean auto) {
        this.autoComplete = auto;
    }

    public String getDataLookupButtonText() {
        return this.dataLookupButtonText;
    }

    public void setDataLookupButtonText(String dataLookupButtonText) {
        this.dataLookupButtonText = dataLookupButtonText;
    }

    /**
     * Maps a null column to false, whereas getReadOnly below returns the raw value. setIsReadOnly
     * and setReadOnly both write the same field.
     */
    public Boolean getIsReadOnly() {
        return isReadOnly == null ? false : isReadOnly;
    }

    public void setIsReadOnly(Boolean readOnly) {
        isReadOnly = readOnly;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Maps null to false, as getIsReadOnly does.
     */
    public Boolean getDataLookup() {
        return this.dataLookup == null ? false : this.dataLookup;
    }

    public void setDataLookup(Boolean auto) {
        this.dataLookup = auto;
    }

    public Boolean getReadOnly() {
        return this.isReadOnly;
    }

    public void setReadOnly(Boolean auto) {
        this.isReadOnly = auto;
    }

    private transient List<Integer> dataLookupReqAdditionalQuestionsList;

    /**
     * Builds the integer list once from the JSON column and keeps it even if the setters later
     * change that column.
     */
    public List<Integer> getDataLookupReqAdditionalQuestions() {
        if (dataLookupReqAdditionalQuestionsList == null) {
            dataLookupReqAdditionalQuestionsList = new ArrayList<>();
            List<String> tmp = GalreNorUtil.jsonArrayToStringList(dataLookupReqAdditionalQuestions);
            for (String s : tmp) {
                // Entries are parsed without trimming and without a catch. "12" works, but " 12"
                // or "x" throws NumberFormatException out of this method.
                dataLookupReqAdditionalQuestionsList.add(Integer.parseInt(s));
            }
        }
        return this.dataLookupReqAdditionalQuestionsList;
    }

    public String getDataLookupReqAdditionalQuestionsReal() {
        return this.dataLookupReqAdditionalQuestions;
    }

    private transient List<Integer> dataLookupRespFillQuestionsList;

    /**
     * Same lazy parse as the request list, except that each entry is trimmed and any entry that
     * fails to parse is logged and skipped. For example, ["3"," 7 ","x"] yields [3, 7].
     */
    public List<Integer> getDataLookupRespFillQuestions() {
        if (dataLookupRespFillQuestionsList == null) {
            dataLookupRespFillQuestionsList = new ArrayList<>();
            List<String> tmp = GalreNorUtil.jsonArrayToStringList(dataLookupRespFillQuestions);
            for (String s : tmp) {
                try {
                    dataLookupRespFillQuestionsList.add(Integer.parseInt(s.trim()));
                } catch (Exception e) {
                    GalreNorUtil.logE("AllQuestionsTable getDataLookupRespFillQuestions: ", e);
                }
            }
        }
        return this.dataLookupRespFillQuestionsList;
    }

    public String getDataLookupRespFillQuestionsReal() {
        return this.dataLookupRespFillQuestions;
    }

    public void setDataLookupReqAdditionalQuestions(String dataLookupReqAdditionalQuestions) {
        this.dataLookupReqAdditionalQuestions = dataLookupReqAdditionalQuestions;
    }

    public void setDataLookupRespFillQuestions(String dataLookupRespFillQuestionsList) {
        this.dataLookupRespFillQuestions = dataLookupRespFillQuestionsList;
    }

    /**
     * Converts text delimited by the literal "|@*" into a JSON array string. Pattern.quote keeps
     * |, @ and * from being read as regex. For example, "12|@*15" becomes ["12","15"]. The cached
     * integer list is not reset.
     */
    public void setDataLookupReqAdditionalQuestionsAsJson(String reqAdditionalQuestions) {
        if (reqAdditionalQuestions == null) {
            this.dataLookupReqAdditionalQuestions = "[]";
        } else {
            String tmp[] = reqAdditionalQuestions.split(Pattern.quote("|@*"));
            // Splitting an empty string gives one empty element, so both null and "" store "[]".
            // split also drops trailing empty parts, so "12|@*" stores ["12"].
            if (tmp.length == 1 && tmp[0].equals("")) {
                this.dataLookupReqAdditionalQuestions = "[]";
            } else {
                this.dataLookupReqAdditionalQuestions = new Gson().toJson(tmp);
            }
        }
    }

    /**
     * Same conversion as the request version, applied to the response-fill column. The cached list
     * from getDataLookupRespFillQuestions is left as it is.
     */
    public void setDataLookupRespFillQuestionsAsJson(String dataLookupRespFillQuestionsList) {
        if (dataLookupRespFillQuestionsList == null) {
            this.dataLookupRespFillQuestions = "[]";
        } else {
            String tmp[] = dataLookupRespFillQuestionsList.split(Pattern.quote("|@*"));
            if (tmp.length == 1 && tmp[0].equals("")) {
                this.dataLookupRespFillQuestions = "[]";
            } else {
                this.dataLookupRespFillQuestions = new Gson().toJson(tmp);
            }
        }
    }

    /**
     * Replaces the list reference, so later addControl calls write into the caller's list. Passing
     * null makes addControl and addControls throw.
     */
    public void setControls(List<BaseControl> controls) {
        this.controls = controls;
    }


    public String getPageRandomizationSection() {
        return pageRandomizationSection;
    }

    public void setPageRandomizationSection(String pageRandomizationSection) {
        this.pageRandomizationSection = pageRandomizationSection;
    }

    public String getPageRandomizationSectionName() {
        return PageRandomizationSectionName;
    }

    public void setPageRandomizationSectionName(String pageRandomizationSectionName) {
        PageRandomizationSectionName = pageRandomizationSectionName;
    }

    public String getGroupRandomizationSection() {
        return groupRandomizationSection;
    }

    public void setGroupRandomizationSection(String groupRandomizationSection) {
        this.groupRandomizationSection = groupRandomizationSection;
    }

    public String getGroupRandomizationSectionName() {
        return groupRandomizationSectionName;
    }

    public void setGroupRandomizationSectionName(String groupRandomizationSectionName) {
        this.groupRandomizationSectionName = groupRandomizationSectionName;
    }

    public String getTemplateRandomizationSection() {
        return templateRandomizationSection;
    }

    public void setTemplateRandomizationSection(String templateRandomizationSection) {
        this.templateRandomizationSection = templateRandomizationSection;
    }

    public String getQuestionRandomizationSection() {
        return questionRandomizationSection;
    }

    public void setQuestionRandomizationSection(String questionRandomizationSection) {
        this.questionRandomizationSection = questionRandomizationSection;
    }

    public int getPositionInTemplate() {
        return positionInTemplate;
    }

    public void setPositionInTemplate(int positionInTemplate) {
        this.positionInTemplate = positionInTemplate;
    }

    public String getUniqueOptionsStr() {
        return uniqueOptions;
    }

    public void setUniqueOptions(String uniqueOptions) {
        this.uniqueOptions = uniqueOptions;
    }

    public String getCheckAllOptionsStr() {
        return checkAllOptions;
    }

    public void setCheckAllOptions(String checkAllOptions) {
        this.checkAllOptions = checkAllOptions;
    }

    /**
     * Same "|@*" to JSON conversion as the data-lookup setters. For example, "A|@*B" stores
     * ["A","B"], while null or "" stores "[]".
     */
    public void setUniqueOptionsAsJson(String uniqueOptions) {
        if (uniqueOptions == null) {
            this.uniqueOptions = "[]";
        } else {
            String tmp[] = uniqueOptions.split(Pattern.quote("|@*"));
            if (tmp.length == 1 && tmp[0].equals("")) {
                this.uniqueOptions = "[]";
            } else {
                this.uniqueOptions = new Gson().toJson(tmp);
            }
        }
    }

    /**
     * Parsed on first use only, so a list read before a setter call keeps its old contents.
     */
    public List<String> getUniqueOptions() {
        if (uniqueOptionsList == null) {
            uniqueOptionsList = GalreNorUtil.jsonArrayToStringList(uniqueOptions);
        }
        return uniqueOptionsList;
    }

    public String getCheckAllOptions() {
        // Turns null into "", while getCheckAllOptionsStr returns the raw value.
        return (checkAllOptions == null) ? "" : checkAllOptions;
    }

    public boolean getDisplayOnMainForm() {
        // Returns a primitive, so a null column reads as false rather than failing on unboxing.
        return displayOnMainForm == null ? false : displayOnMainForm;
    }

    public void setDisplayOnMainForm(boolean displayOnMainForm) {
        this.displayOnMainForm = displayOnMainForm;
    }

    public Integer getInfoFieldType() {
        return infoFieldType;
    }

    public void setInfoFieldType(Integer infoFieldType) {
        this.infoFieldType = infoFieldType;
    }

    public Integer getInfoFieldType2() {
        return infoFieldType2;
    }

    public void setInfoFieldType2(Integer infoFieldType2) {
        this.infoFieldType2 = infoFieldType2;
    }

    public void setPreventBack(Boolean preventBack) {
        this.preventBack = preventBack;
    }

    public Boolean getPreventBack() {
        return preventBack;
    }

    public Integer getAutoNextDuration() {
        // A missing duration reads as 0.
        return autoNextDuration == null ? 0 : autoNextDuration;
    }

    public void setAutoNextDuration(Integer autoNextDuration) {
        this.autoNextDuration = autoNextDuration;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public String getValidationPattern() {
        return validationPattern;
    }

    public void setValidationPattern(String validationPattern) {
        this.validationPattern = validationPattern;
    }

    public void setTemplateMinVal(String minval) {
        this.templateMinVal = minval;
    }

    public String getTemplateMinVal() {
        return this.templateMinVal;
    }

    public String getQuestionHtml() {
        return questionHtml;
    }

    public String getQuestionHtmlOrText() {
        // Prefers the HTML form whenever TGUtil.hasValue accepts it, and otherwise falls back to
        // the plain text.
        return TGUtil.hasValue(questionHtml) ? questionHtml : questionText;
    }

    public void setQuestionHtml(String questionHtml) {
        this.questionHtml = questionHtml;
    }

    public String getGroupHtml() {
        // Falls back to groupName only when groupHtml is null. An empty groupHtml is returned as
        // it is. getTemplateHtml applies the same rule with templateTitle.
        return groupHtml == null ? groupName : groupHtml;
    }

    public void setGroupHtml(String groupHtml) {
        this.groupHtml = groupHtml;
    }

    public String getTemplateHtml() {
        return templateHtml == null ? templateTitle : templateHtml;
    }

    public void setTemplateHtml(String templateHtml) {
        this.templateHtml = templateHtml;
    }

    public boolean hasMultipleText() {
        // Comparing the boxed code with int literals unboxes it, so a null answerTypeCodeId throws
        // NullPointerException here and in the three methods below.
        return answerTypeCodeId == 40 || answerTypeCodeId == 41;
    }

    public boolean hasOtherBoxFor(String text) {
        // Codes 40 and 41 always get a box, whatever the text. Codes 8, 9 and 10 get one only for
        // the last option. For example, with ["Yes","No","Other"] and code 9, "Other" gives true
        // and "Yes" gives false.
        return hasMultipleText() || ((text != null && getLastOptionText().equals(text)) && (answerTypeCodeId == 8 || answerTypeCodeId == 10 || answerTypeCodeId == 9));
    }

    public boolean hasOtherBox() {
        return (answerTypeCodeId == 8 || answerTypeCodeId == 10 || answerTypeCodeId == 9);
    }

    public boolean isSelectionTypeQuestion() {
        // True for twelve codes: 5 to 10, 20 to 23, 40 and 41.
        return answerTypeCodeId == 7 || answerTypeCodeId == 9 || answerTypeCodeId == 6 || answerTypeCodeId == 10 || answerTypeCodeId == 41
                || answerTypeCodeId == 5 || answerTypeCodeId == 8 || answerTypeCodeId == 40 || answerTypeCodeId == 21 || answerTypeCodeId == 20 || answerTypeCodeId == 23 || answerTypeCodeId == 22;
    }

    @Override
    public String toString() {
        // Includes only the id and text, so two rows with the same id and text print the same.
        return "AllQuestionsTable{" +
                "questionId=" + questionId +
                ", questionText='" + questionText + '\'' +
                '}';
    }

    public Boolean getHasImageGeoTag() {
        return hasImageGeoTag;
    }

    public void setHasImageGeoTag(Boolean hasImageGeoTag) {
        this.hasImageGeoTag = hasImageGeoTag;
    }

    public Boolean getDisplay() {
        return isDisplay;
    }

    public void setDisplay(Boolean display) {
        isDisplay = display;
    }

    /**
     * Uses the survey's stored filter list when DatabaseManager returns one, and otherwise derives
     * the list from this question's options. In both cases it then substitutes placeholders and
     * drops empty results. Each call returns a new list and does not touch filteredOptionsList.
     */
    public List<String> getFilteredOptionsList(int surveyId) {
        String filterOptionList = "";
        try {
            // An SQLException is only printed, so the empty string remains and the method falls
            // through to the options path.
            filterOptionList = DatabaseManager.getInstance().getFilterOptionList(surveyId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<String> optionList;
        if (TextUtils.isEmpty(filterOptionList)) {
            optionList = new ArrayList<>(getOptions());
            if (GalreNorUtil.isDDOrInputOrNumber(templateType)) {
                // Requires at least one option for these template types, since get(0) on an empty
                // list throws IndexOutOfBoundsException. For example, "a^@^b^@^X|@*Y" splits into
                // three parts, and the third part yields ["X","Y"].
                String fetchList = getOptions().get(0);
                String[] filterExpression = fetchList.split("\\^@\\^");
                // With fewer than three parts, the full options copy made above is kept.
                if (filterExpression.length >= 3) {
                    fetchList = filterExpression[2];
                    // copied so that empty entries can be removed below
                    optionList = new ArrayList<>(Arrays.asList(fetchList.split(Pattern.quote("|@*"))));
                }
            }
        } else {
            // A TypeToken is needed because Gson cannot otherwise recover the element type of the
            // generic ArrayList.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            optionList = new Gson().fromJson(filterOptionList, type);
        }

        // Walks backwards so that removing an empty entry does not shift entries still to be
        // visited.
        for (int i = optionList.size() - 1; i >= 0; i--) {
            String op = GalreNorUtil.replacePlaceholders(optionList.get(i));
            if (GalreNorUtil.hasValue(op)) {
                optionList.set(i, op);
            } else {
                optionList.remove(i);
            }
        }
        return optionList;
    }

    public String getFilteredOptionString() {
        return this.filterOptionString;
    }

    /**
     * Seeds the cache from getOptions only once. Each call then runs substitution again, in place,
     * on the already substituted list and removes entries that now resolve to no value.
     */
    public List<String> getFilteredOptionsList() {
        if (filteredOptionsList == null) {
            filteredOptionsList = new ArrayList<>(getOptions());
        }

        for (int i = filteredOptionsList.size() - 1; i >= 0; i--) {
            String op = GalreNorUtil.replacePlaceholders(filteredOptionsList.get(i));
            if (GalreNorUtil.hasValue(op)) {
                filteredOptionsList.set(i, op);
            } else {
                filteredOptionsList.remove(i);
            }
        }
        return filteredOptionsList;
    }

    /**
     * The list is stored by reference, so the next no-argument getFilteredOptionsList call edits
     * and shrinks the caller's list in place.
     */
    public void setFilteredOptionsList(List<String> filteredOptionsList) {
        this.filteredOptionsList = filteredOptionsList;
    }

    public Boolean getDisplayAsGridInTablet() {
        return displayAsGridInTablet;
    }

    public void setDisplayAsGridInTablet(Boolean displayAsGridInTablet) {
        this.displayAsGridInTablet = displayAsGridInTablet;
    }

    public Boolean getGpsPreventDuplicate() {
        return gpsPreventDuplicate;
    }

    public void setGpsPreventDuplicate(Boolean gpsPreventDuplicate) {
        this.gpsPreventDuplicate = gpsPreventDuplicate;
    }

    public Boolean getDisplayNumbersForNumberPoint() {
        return displayNumbersForNumberPoint;
    }

    public void setDisplayNumbersForNumberPoint(Boolean displayNumbersForNumberPoint) {
        this.displayNumbersForNumberPoint = displayNumbersForNumberPoint;
    }
    
}
