import java.util.Vector;

/**
 * Splits one line of comma-separated fields, with quoted fields able to contain commas.
 */
public final class CsvParser
{    
    /**
     * Empty input gives an empty vector, and a trailing comma adds no empty field. For example,
     * a,"b,c",d gives a, b,c and d.
     */
    public static final Vector parseCsv(String s)
    {
    	boolean started=false;		
		String combine="";		
    	Vector data=new Vector();
		while(s.length()>0)
    	{
    		int commaIndex=s.indexOf(',');            	
    		if(commaIndex!=-1)
            {
    			String token = s.substring(0, commaIndex);            		
        		s = s.substring(commaIndex + 1);                        
				// A token starting with \" is an escaped quote, not the opening of a quoted field.
				// A lone quote closes an open field and otherwise opens one.
				boolean lone=token.equals("\"");
				boolean startsQuoted=token.startsWith("\"") && !token.startsWith("\\\"") && !(lone && started);
				boolean endsQuoted=token.endsWith("\"") && !token.endsWith("\\\"") && !(lone && !started);									
				// Opens a quoted field and puts back the comma the split removed.
				if(startsQuoted && !endsQuoted)
				{
					combine=token.substring(1)+",";
					started=true;					
				}
				else if(endsQuoted && !startsQuoted)
				{									
					combine=combine.concat(token);					
					// Drops the closing quote. The opening quote was already dropped when the
					// field started.
					data.addElement(unescapeField(combine.substring(0,combine.length()-1)));
					combine="";					
					started=false;
				}
				else if(endsQuoted && startsQuoted)
				{					
					// A field quoted on both ends is added without its quotes.
					data.addElement(unescapeField(token.substring(1,token.length()-1)));					
					started=false;
				}				
				else if(started)
					combine=combine+token+",";
                else data.addElement(unescapeField(token));
            }
            else
            {
            	// If the last field is still open, its final character is taken as the closing
            	// quote and dropped. A last field quoted on both ends loses its quotes.
            	if(started)
            		data.addElement(unescapeField(combine.concat(s.substring(0,s.length()-1))));
            	else if(s.length()>1 && s.startsWith("\"") && s.endsWith("\"") && !s.endsWith("\\\""))
            		data.addElement(unescapeField(s.substring(1,s.length()-1)));
            	else 
            		data.addElement(unescapeField(s));
            	break;
            }    		
    	}    	
        return data;        
    }
    
    private static final String unescapeField(String s)
    {
    	// Turns \" into a quote and a backslash followed by n into a newline.
    	return replaceAll("\\n","\n",replaceAll("\\\"","\"",s));
    }
    
    /**
     * Replaces every occurrence, scanning from left to right. The pattern must not be empty,
     * otherwise current never gets shorter.
     */
    public static final String replaceAll(String pattern, String replaceWith, String text)
    {
    	StringBuffer sb=new StringBuffer("");
    	String current=text;
    	while(current.length()>0)
    	{    		
    		int index=current.indexOf(pattern);
    		if(index==-1)
    		{
    			sb.append(current);
    			break;
    		}
    		else
    		{
    			sb.append(current.substring(0,index));
    			sb.append(replaceWith);
    		}
    		current=current.substring(index+pattern.length());
    	}
    	return sb.toString();
    }
}
