/*
 * Finds the text between the first <tag> and the first </tag> of a string by plain searching, with
 * no attributes or nesting.
 */
package unnamed;

public final class XmlUtil
{
    public static String getTagContent(String xmlDocument, String tagName)
    {
        if (xmlDocument.indexOf("<" + tagName + ">") != -1 && xmlDocument.indexOf("</" + tagName + ">") != -1)
        {
            String result =
                xmlDocument.substring(
                    xmlDocument.indexOf("<" + tagName + ">") + ("<" + tagName + ">").length(),
                    xmlDocument.indexOf("</" + tagName + ">"));
            return result;
        }
        return "";
    }
    
    
    
    /**
     * Parses that text as a decimal int, so "<level>3</level>" gives 3; a missing tag or a
     * non-numeric body gives 0.
     */
    public static int getTagInt(String xmlDocument, String tagName)
    {
        if (xmlDocument.indexOf("<" + tagName + ">") != -1 && xmlDocument.indexOf("</" + tagName + ">") != -1)
        {
            String result =
                xmlDocument.substring(
                    xmlDocument.indexOf("<" + tagName + ">") + ("<" + tagName + ">").length(),
                    xmlDocument.indexOf("</" + tagName + ">"));
            
            int tag = 0;
            
            try
            {
            	tag = Integer.parseInt(result);
            }
            catch (Exception e)
            {
            	tag=0;
            }
            
            return tag;
        }
        return 0;
    }
}
