/*
 * Holds one form question as Gson reads it from a JSON object, with each capitalized key bound to
 * a field by @SerializedName, and lets callers read or override each value through plain
 * accessors. Methods only return or store a field, except three Boolean getters that turn a
 * missing value into false. Wrapper-typed fields stay null when their key is absent, primitive
 * boolean fields read as false, and options starts as an empty list. Several limits and the
 * randomization settings are kept as raw strings, so any parsing is left to the callers.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson can build this class through its implicit no-argument constructor, so the field
 * initializers for options and displayOnMainForm run before the JSON values are applied.
 */
public final class Question {

    /* Attributes */
    @SerializedName("Id")
    private Integer id;

    /**
     * Like the other ids this is an Integer, so a payload without FormId leaves it null and
     * getFormId hands that null back unchanged.
     */
    @SerializedName("FormId")
    private Integer formId;

    /**
     * The field is named quest but is bound to the JSON key Question and reached through
     * getQuestion and setQuestion.
     */
    @SerializedName("Question")
    private String quest;

    /**
     * The numeric code is stored as received, and this class gives its values no meaning.
     */
    @SerializedName("MstQuestionTypeId")
    private Integer questionTypeId;

    /**
     * Stored as a String, not a number, so the payload text is kept verbatim. Parsing it, and
     * deciding what to do with blank or non-numeric text, falls to whoever reads it.
     */
    @SerializedName("MinLengthOrValue")
    private String minLengthOrValue;

    /**
     * This gets the same raw-string handling as the minimum, and nothing here checks that it is
     * not below the minimum.
     */
    @SerializedName("MaxLengthOrValue")
    private String maxLengthOrValue;

    /**
     * An absent NoOfDecimal leaves null rather than 0, and unboxing that into an int in a caller
     * throws a NullPointerException.
     */
    @SerializedName("NoOfDecimal")
    private Integer noOfDecimal;

    /**
     * The group id and the group name are stored separately, with no check that they agree.
     */
    @SerializedName("GroupId")
    private Integer groupId;

    /**
     * Group name text, which is separate from groupHtml below, so a question may carry both forms.
     */
    @SerializedName("Group")
    private String group;

    //If true, group title will be displayed
    @SerializedName("IsGroupNameDisplay")
    private Boolean isGroupNameDisplay;

    /**
     * This value is only stored; sorting by it and placing null sequences are up to the caller.
     */
    @SerializedName("DisplaySequence")
    private Integer displaySequence;

    /**
     * Starts as an empty list, so an object built without an Options key returns an empty list,
     * not null. An explicit JSON null or setOptions(null) can still make it null, and the getter
     * returns the same list object, not a copy.
     */
    @SerializedName("Options")
    private List<String> options = new ArrayList<>();

    /**
     * Unlike randomizeOptions, this has no null-to-false fallback in its getter, so getIsRequired
     * can return null when the key is missing.
     */
    @SerializedName("IsRequired")
    private Boolean isRequired;

    /**
     * The error code and the error message are independent strings; neither is derived from the
     * other here.
     */
    @SerializedName("ErrorMessageCode")
    private String errorMessageCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("QuestionShortDescription")
    private String questionShortDescription;

    @SerializedName("QuestionSuffix")
    private String questionSuffix;

    /**
     * The page id, title and title flag are copied onto each question rather than held in a shared
     * page object.
     */
    @SerializedName("PageId")
    private Integer pageId;

    @SerializedName("PageTitle")
    private String pageTitle;

    /**
     * getIsPageTitleDisplay returns this Boolean as is, so it may be null.
     */
    @SerializedName("IsPageTitleDisplay")
    private Boolean isPageTitleDisplay;

    /**
     * The template id, title and type are stored per question with no cross-check between them.
     */
    @SerializedName("TemplateId")
    private Integer templateId;

    @SerializedName("TemplateTitle")
    private String templateTitle;

    @SerializedName("TemplateType")
    private Integer templateType;

    /**
     * The orientation is free text, and nothing here limits it to a fixed set of values.
     */
    @SerializedName("Orientation")
    private String orientation;

    /**
     * The media type id and URL are stored side by side, with no check that a URL is present when
     * a type is set.
     */
    @SerializedName("QuestionMediaTypeId")
    private Integer questionMediaTypeId;

    @SerializedName("QuestionMediaUrl")
    private String questionMediaURL;

    @SerializedName("OptionsMediaGroupId")
    private Integer optionMediaGroupId;

    /**
     * A null here, from a missing key or setRandomizeOptions(null), is reported as false by
     * getRandomizeOptions.
     */
    @SerializedName("RandomizeOptions")
    private Boolean randomizeOptions;

    /**
     * A raw string; this class does not split or parse it.
     */
    @SerializedName("ExcludeFromRandomization")
    private String excludeFromRandomization;

    /**
     * getAutoComplete returns this Boolean unchanged, so callers must allow for null.
     */
    @SerializedName("AutoComplete")
    private Boolean autoComplete;

    /**
     * getReadOnly maps null to false, so the setter can be passed null to return to the default.
     */
    @SerializedName("IsReadOnly")
    private Boolean isReadOnly;

    @SerializedName("DefaultValue")
    private String defaultValue;

    /**
     * getDataLookup maps a missing value to false, just as getReadOnly does.
     */
    @SerializedName("DataLookup")
    private Boolean dataLookup;

    @SerializedName("DataLookupButtonText")
    private String dataLookupBtnTxt;

    /**
     * The two data-lookup question lists are kept as unparsed strings.
     */
    @SerializedName("DataLookupRequestAdditionalQuestions")
    private String dataLookupReqAdditionalQuestions;

    @SerializedName("DataLookupResponseFillAnswerQuestions")
    private String dataLookupRespFillQuestions;

    @SerializedName("PageRandomizationSection")
    private String pageRandomizationSection;

    /**
     * This field name starts with a capital letter, unlike the rest. Gson still binds it through
     * the annotation, and the getter and setter reach it by that exact name.
     */
    @SerializedName("PageRandomizationSectionName")
    private String PageRandomizationSectionName;

    @SerializedName("GroupRandomizationSection")
    private String groupRandomizationSection;

    @SerializedName("GroupRandomizationSectionName")
    private String groupRandomizationSectionName;

    @SerializedName("TemplateRandomizationSection")
    private String templateRandomizationSection;

    @SerializedName("QuestionRandomizationSection")
    private String questionRandomizationSection;

    /**
     * This is a string, not a list or flag, and is returned exactly as received.
     */
    @SerializedName("UniqueOptions")
    private String uniqueOptions;

    @SerializedName("CheckAllOptions")
    private String checkAllOptions;

    /**
     * The two info field types have getters but no setters in this class, so here they change only
     * through deserialization or reflection.
     */
    @SerializedName("InfoFieldType")
    private Integer infoFieldType;

    @SerializedName("InfoFieldType2")
    private Integer infoFieldType2;

    /**
     * An Integer that is null when absent; nothing here sets a default duration.
     */
    @SerializedName("AutoNextDuration")
    private Integer autoNextDuration;

    /**
     * getPreventBack returns the raw Boolean, so a missing key gives null, not false.
     */
    @SerializedName("PreventBack")
    private Boolean preventBack;

    /**
     * Read-only in this class: it has a getter and no setter.
     */
    @SerializedName("VariableName")
    private String variableName;

    /**
     * The formula text is stored and returned without evaluation.
     */
    @SerializedName("Formula")
    private String formula;

    /**
     * The pattern and its message have getters only, and this class never compiles or applies the
     * pattern.
     */
    @SerializedName("ValidationPattern")
    private String validationPattern;

    @SerializedName("ValidationMessage")
    private String validationMessage;

    @SerializedName("TemplateMinVal")
    private String templateMinVal;

    /**
     * The three HTML fields are read-only here and are held beside their plain-text counterparts,
     * not derived from them.
     */
    @SerializedName("QuestionHtml")
    private String questionHtml;

    @SerializedName("GroupHtml")
    private String groupHtml;

    @SerializedName("TemplateTitleHtml")
    private String templateTitleHtml;

    /**
     * Primitive boolean fields like this one read as false when their key is absent, so they can
     * never be null.
     */
    @SerializedName("HasImageGeoTag")
    private boolean hasImageGeoTag;

    /**
     * The explicit false matches the primitive default, and both getDisplayOnMainForm and
     * isDisplayOnMainForm read this one field.
     */
    @SerializedName("DisplayOnMainForm")
    private boolean displayOnMainForm = false;

    /**
     * Accessed through isDisplay and setDisplay, not through getter and setter names built from
     * isDisplay.
     */
    @SerializedName("IsDisplay")
    private boolean isDisplay;

    @SerializedName("DisplayAsGridInTabletIPad")
    private boolean displayAsGridInTabletIPad;

    @SerializedName("GpsPreventDuplicate")
    private boolean gpsPreventDuplicate;

    @SerializedName("DisplayNumbersForNumberPoint")
    private boolean displayNumbersForNumberPoint;

    /* Getters and Setters */


    /**
     * get id
     */
    public Integer getId() {
        // The value may be null if the payload had no Id and setId was never called.
        return id;
    }

    /**
     * set id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * get formId
     */
    public Integer getFormId() {
        return formId;
    }

    /**
     * set formId
     */
    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    /**
     * get quest
     */
    public String getQuestion() {
        return quest;
    }

    /**
     * set quest
     */
    public void setQuestion(String quest) {
        this.quest = quest;
    }

    /**
     * get questionTypeId
     */
    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    /**
     * set questionTypeId
     */
    public void setQuestionTypeId(Integer questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    /**
     * get minLengthOrValue
     */
    public String getMinLengthOrValue() {
        return minLengthOrValue;
    }

    /**
     * set minLengthOrValue
     */
    public void setMinLengthOrValue(String minLengthOrValue) {
        this.minLengthOrValue = minLengthOrValue;
    }

    /**
     * get maxLengthOrValue
     */
    public String getMaxLengthOrValue() {
        return maxLengthOrValue;
    }

    /**
     * set maxLengthOrValue
     */
    public void setMaxLengthOrValue(String maxLengthOrValue) {
        this.maxLengthOrValue = maxLengthOrValue;
    }

    /**
     * get groupId
     */
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * set groupId
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * get group
     */
    public String getGroup() {
        return group;
    }

    /**
     * set group
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * get displaySequence
     */
    public Integer getDisplaySequence() {
        return displaySequence;
    }

    /**
     * set displaySequence
     */
    public void setDisplaySequence(Integer displaySequence) {
        this.displaySequence = displaySequence;
    }

    /**
     * get isGroupNameDisplay
     */
    public Boolean getIsGroupNameDisplay() {
        return isGroupNameDisplay;
    }

    /**
     * set isGroupNameDisplay
     */
    public void setIsGroupNameDisplay(Boolean isGroupNameDisplay) {
        this.isGroupNameDisplay = isGroupNameDisplay;
    }

    /**
     * get options
     */
    public List<String> getOptions() {
        return options;
    }

    /**
     * set options
     */
    public void setOptions(List<String> options) {
        // This replaces the list reference itself, so later changes to the passed list show
        // through getOptions.
        this.options = options;
    }

    /**
     * get noOfDecimal
     */
    public Integer getNoOfDecimal() {
        return noOfDecimal;
    }

    /**
     * set noOfDecimal
     */
    public void setNoOfDecimal(Integer noOfDecimal) {
        this.noOfDecimal = noOfDecimal;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getQuestionShortDescription() {
        return questionShortDescription;
    }

    public void setQuestionShortDescription(String questionShortDescription) {
        this.questionShortDescription = questionShortDescription;
    }

    public String getQuestionSuffix() {
        return questionSuffix;
    }

    public void setQuestionSuffix(String questionSuffix) {
        this.questionSuffix = questionSuffix;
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

    public Boolean getIsPageTitleDisplay() {
        return isPageTitleDisplay;
    }

    public void setIsPageTitleDisplay(Boolean isPageTitleDisplay) {
        this.isPageTitleDisplay = isPageTitleDisplay;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getQuestionMediaURL() {
        return questionMediaURL;
    }

    public void setQuestionMediaURL(String questionMediaURL) {
        this.questionMediaURL = questionMediaURL;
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
        // Converts null to false but keeps the Boolean return type, so this getter never returns
        // null.
        return this.randomizeOptions == null ? false : this.randomizeOptions;
    }

    public void setRandomizeOptions(Boolean randomizeOptions) {
        this.randomizeOptions = randomizeOptions;
    }

    public String getExcludeFromRandomization() {
        return excludeFromRandomization;
    }

    public void setExcludeFromRandomization(String excludeFromRandomization) {
        this.excludeFromRandomization = excludeFromRandomization;
    }

    public Boolean getAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(Boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    public Boolean getReadOnly() {
        // For example, a payload without IsReadOnly leaves the field null, and this returns false.
        return this.isReadOnly == null ? false : this.isReadOnly;
    }

    public void setReadOnly(Boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getDataLookup() {
        // Uses the same null-to-false rule, so a caller can test the result without a null check.
        return this.dataLookup == null ? false : this.dataLookup;
    }

    public void setDataLookup(Boolean dataLookup) {
        this.dataLookup = dataLookup;
    }

    public String getDataLookupBtnTxt() {
        return dataLookupBtnTxt;
    }

    public void setDataLookupBtnTxt(String dataLookupBtnTxt) {
        this.dataLookupBtnTxt = dataLookupBtnTxt;
    }

    public String getDataLookupReqAdditionalQuestions() {
        return dataLookupReqAdditionalQuestions;
    }

    public void setDataLookupReqAdditionalQuestions(String dataLookupReqAdditionalQuestions) {
        this.dataLookupReqAdditionalQuestions = dataLookupReqAdditionalQuestions;
    }

    public String getDataLookupRespFillQuestions() {
        return dataLookupRespFillQuestions;
    }

    public void setDataLookupRespFillQuestions(String dataLookupRespFillQuestions) {
        this.dataLookupRespFillQuestions = dataLookupRespFillQuestions;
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
        // The assignment needs no this prefix because the parameter name differs from the field
        // only in its first letter's case.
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

    public String getUniqueOptions() {
        return uniqueOptions;
    }

    public void setUniqueOptions(String uniqueOptions) {
        this.uniqueOptions = uniqueOptions;
    }

    public String getCheckAllOptions() {
        return this.checkAllOptions;
    }

    public void setCheckAllOptions(String checkAllOptions) {
        this.checkAllOptions = checkAllOptions;
    }

    public boolean getDisplayOnMainForm() {
        return this.displayOnMainForm;
    }

    public void setDisplayOnMainForm(boolean status) {
        this.displayOnMainForm = status;
    }

    /**
     * Returns the same field as getDisplayOnMainForm, so either accessor gives the same answer.
     */
    public boolean isDisplayOnMainForm() {
        return this.displayOnMainForm;
    }

    public Integer getInfoFieldType() {
        // This has no null fallback; absent keys surface as null.
        return this.infoFieldType;
    }

    public Integer getInfoFieldType2() {
        return this.infoFieldType2;
    }

    public Integer getAutoNextDuration() {
        return this.autoNextDuration;
    }

    public void setAutoNextDuration(Integer autoNextDuration) {
        this.autoNextDuration = autoNextDuration;
    }

    public Boolean getPreventBack() {
        return this.preventBack;
    }

    public void setPreventBack(Boolean preventBack) {
        this.preventBack = preventBack;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getValidationPattern() {
        return validationPattern;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public String getTemplateMinVal() {
        return templateMinVal;
    }

    public void setTemplateMinVal(String templateMinVal) {
        this.templateMinVal = templateMinVal;
    }

    public String getQuestionHtml() {
        return questionHtml;
    }

    public String getGroupHtml() {
        return groupHtml;
    }

    public String getTemplateTitleHtml() {
        return templateTitleHtml;
    }

    public boolean isHasImageGeoTag() {
        return this.hasImageGeoTag;
    }

    public void setHasImageGeoTag(boolean hasImageGeoTag) {
        this.hasImageGeoTag = hasImageGeoTag;
    }

    public boolean isDisplay() {
        return this.isDisplay;
    }

    public void setDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public boolean isDisplayAsGridInTabletIPad() {
        return this.displayAsGridInTabletIPad;
    }

    public void setDisplayAsGridInTabletIPad(boolean displayAsGridInTabletIPad) {
        this.displayAsGridInTabletIPad = displayAsGridInTabletIPad;
    }

    public boolean isGpsPreventDuplicate() {
        return this.gpsPreventDuplicate;
    }

    public void setGpsPreventDuplicate(boolean gpsPreventDuplicate) {
        this.gpsPreventDuplicate = gpsPreventDuplicate;
    }

    public boolean isDisplayNumbersForNumberPoint() {
        return this.displayNumbersForNumberPoint;
    }

    public void setDisplayNumbersForNumberPoint(boolean displayNumbersForNumberPoint) {
        this.displayNumbersForNumberPoint = displayNumbersForNumberPoint;
    }
}
