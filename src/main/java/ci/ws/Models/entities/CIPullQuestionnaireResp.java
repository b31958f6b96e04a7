/*
 * Questionnaire response with a version, a title and a list of question strings. Its language
 * defaults to the app's current web service language when the object is created.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

import java.util.ArrayList;

public class CIPullQuestionnaireResp
{
    public String version = "";
    public String title = "";
    public ArrayList<String> ques = new ArrayList<String>();
    public String language = CIApplication.getLanguageInfo().getWSLanguage();
}
