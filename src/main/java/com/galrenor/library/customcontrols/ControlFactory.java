/*
 * Builds the on-screen control for one survey question by reading the question record's
 * answer-type code and creating a new control instance that matches it. There are two factory
 * methods with the same switch shape: getControl builds the first family of controls, and
 * getControlForType2 builds the family whose class names end in 2. For a few codes the choice also
 * depends on the template type, the orientation text, the info-field type or the number-point
 * flag. Codes 101 to 131 map to the same contact classes in both methods. Any code with no
 * matching branch yields null, so callers must check the result before using it.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customcontrols.contact.CAnniversary;
import com.galrenor.library.customcontrols.contact.CCity1;
import com.galrenor.library.customcontrols.contact.CCity2;
import com.galrenor.library.customcontrols.contact.CCompany;
import com.galrenor.library.customcontrols.contact.CCountry1;
import com.galrenor.library.customcontrols.contact.CCountry2;
import com.galrenor.library.customcontrols.contact.CDepartment;
import com.galrenor.library.customcontrols.contact.CEmail1;
import com.galrenor.library.customcontrols.contact.CEmail2;
import com.galrenor.library.customcontrols.contact.CFax1;
import com.galrenor.library.customcontrols.contact.CFax2;
import com.galrenor.library.customcontrols.contact.CFirstName;
import com.galrenor.library.customcontrols.contact.CIM;
import com.galrenor.library.customcontrols.contact.CLastName;
import com.galrenor.library.customcontrols.contact.CMobile1;
import com.galrenor.library.customcontrols.contact.CMobile2;
import com.galrenor.library.customcontrols.contact.CName;
import com.galrenor.library.customcontrols.contact.CNickName;
import com.galrenor.library.customcontrols.contact.COther;
import com.galrenor.library.customcontrols.contact.CSocialNetwork;
import com.galrenor.library.customcontrols.contact.CState1;
import com.galrenor.library.customcontrols.contact.CState2;
import com.galrenor.library.customcontrols.contact.CStreet1;
import com.galrenor.library.customcontrols.contact.CStreet2;
import com.galrenor.library.customcontrols.contact.CTelephone1;
import com.galrenor.library.customcontrols.contact.CTelephone2;
import com.galrenor.library.customcontrols.contact.CTelephone3;
import com.galrenor.library.customcontrols.contact.CTitle;
import com.galrenor.library.customcontrols.contact.CWebsite;
import com.galrenor.library.customcontrols.contact.CZip1;
import com.galrenor.library.customcontrols.contact.CZip2;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Has no fields and keeps no state between calls, so one instance can serve any number of
 * questions, and the two methods can be called in any order.
 */
public class ControlFactory {

    /**
     * Returns a new BaseControl, or null when the code has no case here (for example 15, 18, 19 or
     * 32) or when a code 5 question matches no orientation. GPSLocation is a boxed Boolean that is
     * handed unchanged to the code 14 control, so a null value is not unboxed in this method.
     */
    public  BaseControl getControl(QuestionTable questionEntity, QuestionHolder questionHolder, Boolean GPSLocation) {

        // The answer-type code is read once, and every branch below depends on it; other question
        // fields are consulted only inside the cases that need them.
        int key = questionEntity.getAnswerTypeCodeId();

        switch (key) {
            // Codes 1 to 4 map one-to-one to a class and look at no other field of the question.
            case 1:
                return new SingleLineTextbox(questionEntity, questionHolder);
            case 2:
                return new MultiLineTextbox(questionEntity, questionHolder);
            case 3:
                return new NumericTextbox(questionEntity, questionHolder);
            case 4:
                return new DecimalTextbox(questionEntity, questionHolder);
            // Template type 12 is tested first, so it wins whatever the orientation is. Only after
            // that is getOrientation called and compared with string resources from the holder's
            // context. The stored orientation must therefore equal one of those resource texts,
            // and a null orientation would throw on the equals call.
            case 5: {
                if (questionEntity.getTemplateType() == 12 ) {
                    return new Rank1(questionEntity, questionHolder);
                }
                else if (questionEntity.getOrientation().equals(questionHolder.getContext().getString(R.string.ori_right)))  {
                    // Right and bottom orientation build the same class and differ only in the
                    // boolean: false here, true for bottom.
                    return new RadioBT(questionEntity, questionHolder, false);
                }
                else if (questionEntity.getOrientation().equals(questionHolder.getContext().getString(R.string.ori_top)))   {
                    // The image-alignment flag is true only for template types 3 and 4. For
                    // example, template 3 gives RadioTT(…, true) and template 7 gives RadioTT(…,
                    // false).
                    int templateType = questionEntity.getTemplateType();
                    boolean alignImage = false;
                    if (templateType == 3 || templateType == 4) {
                        alignImage = true;
                    }
                    return new RadioTT(questionEntity, questionHolder, alignImage);
                }
                else if (questionEntity.getOrientation().equals(questionHolder.getContext().getString(R.string.ori_bottom))) {
                    return new RadioBT(questionEntity, questionHolder, true);
                }
                // Reached when the orientation matches none of the three resources. Control leaves
                // the switch and reaches the final return null.
                break;
            }
            // Template type 5 is checked before the info-field type, so a template-5 question
            // marked as a ranking checkbox still gets CheckboxGrid1. Every path in this block
            // returns, so control never falls through into case 7.
            case 6: {
                if (questionEntity.getTemplateType() == 5) {
                    return new CheckboxGrid1(questionEntity, questionHolder);
                }
                else if(questionEntity.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX) {
                    return new RankCheckbox1(questionEntity, questionHolder);
                } else {
                    return new CheckBoxesList(questionEntity, questionHolder);
                }

            }
            // DropDown receives the context separately as well as the holder that it was taken
            // from.
            case 7:
                return new DropDown(questionEntity, questionHolder.getContext(), questionHolder);
            // With template 4, code 8 builds the same RadioTT with a true flag that code 21 builds
            // unconditionally; any other template gives RadioWithText with false.
            case 8:
                if (questionEntity.getTemplateType() == 4) {
                    return new RadioTT(questionEntity, questionHolder, true);
                }
                return new RadioWithText(questionEntity, questionHolder, false);
            case 9:
                return new DropDownWithText(questionEntity, questionHolder.getContext(), questionHolder);
            // Template type 6 reuses CheckboxGrid1, the same class that code 6 uses for template
            // 5; other templates get CheckBoxesWithText.
            case 10: {
                if (questionEntity.getTemplateType() == 6) {
                    return new CheckboxGrid1(questionEntity, questionHolder);
                }
                else {
                    return new CheckBoxesWithText(questionEntity, questionHolder);
                }

            }
            // The media controls for codes 11 to 13 take the holder first and the question second,
            // the reverse of most constructors here.
            case 11:
                return new Video(questionHolder, questionEntity);
            case 12:
                return new Audio(questionHolder, questionEntity);
            case 13:
                return new Image(questionHolder, questionEntity);
            // Code 14 is the only case that uses the GPSLocation argument.
            case 14:
                return new Location1(questionHolder, questionEntity, GPSLocation);
            case 16:
                return new Signature(questionHolder, questionEntity);
            case 17:
                return new DateSelect(questionEntity, questionHolder);
            case 20:
                return new CheckBoxesWithTwoColumns(questionEntity, questionHolder);
            // Code 21 ignores the template type and always passes true.
            case 21:
                return new RadioTT(questionEntity, questionHolder, true);
            case 22:
                return new Rating(questionEntity, questionHolder);
            // The number-point flag alone decides between the two classes; no template or
            // orientation check applies.
            case 23:
                if(questionEntity.getDisplayNumbersForNumberPoint()) {
                    return new NumberPoint(questionEntity, questionHolder);
                }
                else {
                    return new NumberPointNew1(questionEntity, questionHolder);
                }

            case 24:
                return new Email(questionEntity, questionHolder);
            case 27:
                return new PhoneNo(questionEntity, questionHolder);
            // TextBlock is given only the context, not the holder.
            case 33:
                return new TextBlock(questionEntity, questionHolder.getContext());
            case 35:
                return new DateTime(questionEntity, questionHolder);
            case 36:
                return new NPS1(questionEntity, questionHolder);
            case 37:
                return new SubFormControl(questionEntity, questionHolder);
            case 38:
                return new BarCode(questionEntity, questionHolder);
            case 40:{
                return new RadioWithMultipleText1(questionEntity, questionHolder);
            }
            case 41:{
                return new CheckBoxWithMultipleText1(questionEntity, questionHolder);
            }
            case 42:{
                return new Time(questionEntity, questionHolder);
            }
            // The contact codes 101 to 131 are contiguous. Each maps to its own class with the
            // question and the full holder, exactly as in getControlForType2.
            case 101:
                return new CName(questionEntity, questionHolder);
            case 102:
                return new CLastName(questionEntity, questionHolder);
            case 103:
                return new CFirstName(questionEntity, questionHolder);
            case 104:
                return new CNickName(questionEntity, questionHolder);
            case 105:
                return new CCompany(questionEntity, questionHolder);
            case 106:
                return new CDepartment(questionEntity, questionHolder);
            case 107:
                return new CTitle(questionEntity, questionHolder);
            case 108:
                return new CEmail1(questionEntity, questionHolder);
            case 109:
                return new CEmail2(questionEntity, questionHolder);
            case 110:
                return new CTelephone1(questionEntity, questionHolder);
            case 111:
                return new CTelephone2(questionEntity, questionHolder);
            case 112:
                return new CTelephone3(questionEntity, questionHolder);
            case 113:
                return new CMobile1(questionEntity, questionHolder);
            case 114:
                return new CMobile2(questionEntity, questionHolder);
            case 115:
                return new CFax1(questionEntity, questionHolder);
            case 116:
                return new CFax2(questionEntity, questionHolder);
            case 117:
                return new CCountry1(questionEntity, questionHolder);
            case 118:
                return new CState1(questionEntity, questionHolder);
            case 119:
                return new CCity1(questionEntity, questionHolder);
            case 120:
                return new CStreet1(questionEntity, questionHolder);
            case 121:
                return new CZip1(questionEntity, questionHolder);
            case 122:
                return new CCountry2(questionEntity, questionHolder);
            case 123:
                return new CState2(questionEntity, questionHolder);
            case 124:
                return new CCity2(questionEntity, questionHolder);
            case 125:
                return new CStreet2(questionEntity, questionHolder);
            case 126:
                return new CZip2(questionEntity, questionHolder);
            case 127:
                return new CWebsite(questionEntity, questionHolder);
            case 128:
                return new CIM(questionEntity, questionHolder);
            case 129:
                return new CSocialNetwork(questionEntity, questionHolder);
            case 130:
                return new CAnniversary(questionEntity, questionHolder);
            case 131:
                return new COther(questionEntity, questionHolder);
            // Every code without a case, including 15, 18, 19, 25 and 32, returns null here.
            default:
                return null;
        }
        // Only the break in case 5 reaches this line; every other branch returns inside the
        // switch.
        return null;
    }

    /**
     * Uses the same dispatch on the answer-type code as getControl, but builds the second control
     * family. Several of these constructors take only the context instead of the holder.
     * GPSLocation is a primitive boolean here, so a caller holding a null Boolean would fail while
     * unboxing it at the call site. This method handles codes 18, 19 and 32, which getControl does
     * not, and has no cases for 21, 37, 40 and 41, so those return null.
     */
    public BaseControl getControlForType2(QuestionTable questionEntity, QuestionHolder questionHolder, boolean GPSLocation) {

        int key = questionEntity.getAnswerTypeCodeId();

        switch (key) {
            case 1:
                return new SingleLineTextbox2(questionEntity, questionHolder);
            case 2:
                 return new MultiLineTextbox2(questionEntity, questionHolder);
            case 3:
                return new NumericTextbox2(questionEntity, questionHolder);
            case 4:
                return new DecimalTextbox2(questionEntity, questionHolder);
            // Only template 12, right and top are handled. A bottom orientation, which getControl
            // maps to RadioBT, reaches the break and returns null here. RadioTT2 takes no
            // image-alignment flag, so template types 3 and 4 are not distinguished.
            case 5: {
                if (questionEntity.getTemplateType() == 12 ) {
                    return new Rank2(questionEntity, questionHolder);
                }
                else if (questionEntity.getOrientation().equals(questionHolder.getContext().getString(R.string.ori_right))) {
                    return new RadioRT2(questionEntity, questionHolder.getContext());
                }
                else if (questionEntity.getOrientation().equals(questionHolder.getContext().getString(R.string.ori_top))) {
                    return new RadioTT2(questionEntity, questionHolder);
                }
                break;
            }
            // There is no template-5 grid check in this method. Only the info-field type chooses
            // between the ranking and plain checkbox classes.
            case 6: {
                if(questionEntity.getInfoFieldType() == Constants.INFO_FIELD_TYPE_RANKING_CHECKBOX) {
                    return new RankCheckbox2(questionEntity, questionHolder.getContext());
                } else {
                    return new CheckBoxes2(questionEntity, questionHolder.getContext());
                }

            }
            case 7:
                return new DropDown2(questionEntity, questionHolder);
            // Template 4 builds RadioTTWithText2 here, not a RadioTT variant; other templates get
            // RadioWithText2 with a false flag and only the context.
            case 8:
                if (questionEntity.getTemplateType() == 4) {
                    return new RadioTTWithText2(questionEntity,questionHolder.getContext());
                }
                return new RadioWithText2(questionEntity, questionHolder.getContext(), false);
            case 9:
                // Unlike getControl, this dropdown receives the context plus a false flag rather
                // than the holder.
                return new DropDownWithText2(questionEntity, questionHolder.getContext(), false);
            // Code 10 has no template check in this method, so a template-6 question gets
            // CheckBoxesWithText2, not a grid.
            case 10: {
                return new CheckBoxesWithText2(questionEntity, questionHolder.getContext());
            }
            case 11:
                return new Video2(questionHolder, questionEntity);
            case 12:
                return new Audio2(questionHolder, questionEntity);
            case 13:
                return new Image2(questionHolder, questionEntity);
            // Location2 receives the context rather than the holder, along with the primitive GPS
            // flag.
            case 14:
                return new Location2(questionHolder.getContext(), questionEntity, GPSLocation);
            case 16:
                return new Signature2(questionHolder.getContext(), questionEntity);
            case 17:
                return new DateSelect2(questionEntity, questionHolder);
            // Codes 18 and 19 exist only in this method; getControl returns null for them.
            case 18:
                return new YesNo2(questionEntity, questionHolder.getContext());
            case 19:
                return new TrueFalse2(questionEntity, questionHolder.getContext());
            case 20:
                return new CheckBoxesWithTwoColumns2(questionEntity, questionHolder.getContext());
            case 22:
                return new Rating2(questionEntity, questionHolder.getContext());
            // The same number-point flag chooses the class here, so a question gets matching
            // variants from both methods.
            case 23:
                if(questionEntity.getDisplayNumbersForNumberPoint()) {
                    return new NumberPoint2(questionEntity, questionHolder);
                }
                else {
                    return new NumberPointNew2(questionEntity, questionHolder);
                }

            case 24:
                return new Email2(questionEntity, questionHolder);
            case 27:
                return new PhoneNo2(questionEntity, questionHolder);
            // Code 32 also has a case only in this method.
            case 32:
                return new MaleFemale2(questionEntity, questionHolder.getContext());
            case 33:
                return new TextBlock2(questionEntity, questionHolder.getContext());
            case 35:
                return new DateTime2(questionEntity, questionHolder);
            case 36:
                return new NPS2(questionEntity, questionHolder);
            // This method has no case for code 37; the list of handled codes jumps from 38
            // straight to 42.
            case 38:
                return new BarCode2(questionEntity, questionHolder);
            case 42:{
                return new Time2(questionEntity, questionHolder);
            }

            // Contact codes reuse the same classes as getControl, so both methods return the same
            // kind of contact control for codes 101 to 131.
            case 101:
                return new CName(questionEntity, questionHolder);
            case 102:
                return new CLastName(questionEntity, questionHolder);
            case 103:
                return new CFirstName(questionEntity, questionHolder);
            case 104:
                return new CNickName(questionEntity, questionHolder);
            case 105:
                return new CCompany(questionEntity, questionHolder);
            case 106:
                return new CDepartment(questionEntity, questionHolder);
            case 107:
                return new CTitle(questionEntity, questionHolder);
            case 108:
                return new CEmail1(questionEntity, questionHolder);
            case 109:
                return new CEmail2(questionEntity, questionHolder);
            case 110:
                return new CTelephone1(questionEntity, questionHolder);
            case 111:
                return new CTelephone2(questionEntity, questionHolder);
            case 112:
                return new CTelephone3(questionEntity, questionHolder);
            case 113:
                return new CMobile1(questionEntity, questionHolder);
            case 114:
                return new CMobile2(questionEntity, questionHolder);
            case 115:
                return new CFax1(questionEntity, questionHolder);
            case 116:
                return new CFax2(questionEntity, questionHolder);
            case 117:
                return new CCountry1(questionEntity, questionHolder);
            case 118:
                return new CState1(questionEntity, questionHolder);
            case 119:
                return new CCity1(questionEntity, questionHolder);
            case 120:
                return new CStreet1(questionEntity, questionHolder);
            case 121:
                return new CZip1(questionEntity, questionHolder);
            case 122:
                return new CCountry2(questionEntity, questionHolder);
            case 123:
                return new CState2(questionEntity, questionHolder);
            case 124:
                return new CCity2(questionEntity, questionHolder);
            case 125:
                return new CStreet2(questionEntity, questionHolder);
            case 126:
                return new CZip2(questionEntity, questionHolder);
            case 127:
                return new CWebsite(questionEntity, questionHolder);
            case 128:
                return new CIM(questionEntity, questionHolder);
            case 129:
                return new CSocialNetwork(questionEntity, questionHolder);
            case 130:
                return new CAnniversary(questionEntity, questionHolder);
            case 131:
                return new COther(questionEntity, questionHolder);
            // Codes with no case in this method, such as 21, 37, 40 and 41, return null here.
            default:
                return null;
        }
        // Reached only through the break in case 5, for example when the orientation is bottom.
        return null;
    }

}
