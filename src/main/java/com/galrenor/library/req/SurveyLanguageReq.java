/*
 * Declares an empty request type with no fields or methods.
 */
package com.galrenor.library.req;

@SuppressWarnings("unused")
public class SurveyLanguageReq {
}
