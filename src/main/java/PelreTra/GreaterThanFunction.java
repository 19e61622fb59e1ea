/*
 * Compares an attribute value with a parameter as doubles and returns one of two strings:
 * "true"/"false" by default, or the second and third parameters when given.
 */
package PelreTra;

public class GreaterThanFunction extends AttributeFormatter
  implements DescribedFormatter
{
  @Override
  public String getInfo()
  {
    return new StringBuilder().append("<rsb:info title='[rss:attr | ").append(PlatformInfo.getFunctionName(this)).append("(value[, ifgreater][, ifnotgreater])]' desc='Returns true (or ifgreater) if the attribute value is greater than the parameter value, false (or ifnotgreater) otherwise.'>").append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />").append("<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />").append("<input name='ifgreater'    desc='The optional value returned if the attribute value is greater than the parameter value.' default='true'  />").append("<input name='ifnotgreater' desc='The optional value returned if the attribute value is not greater than the parameter value.' default='false' />").append("<output desc='The string true/false or ifgreater/ifnotgreater as described.'/>").append("</rsb:info>").toString();
  }
  
  @Override
  public String apply(String value, String[] parms)
    throws DriverException
  {
    // At least the comparison value is required.
    if (parms.length < 1) {
      throw new DriverException(PlatformInfo.getFunctionName(this), "You must set one parameter.");
    }
    
    double attributeValue = PlatformInfo.parseDouble(value, 0.0D);
    double compareValue = PlatformInfo.parseDouble(parms[0], 0.0D);
    
    String ifTrue = "true";
    String ifFalse = "false";
    // Each override is independent, so ["5", "yes"] changes only the greater result and keeps
    // "false" for the other case.
    if ((parms != null) && (parms.length > 1))
    {
      ifTrue = parms[1];
    }
    if ((parms != null) && (parms.length > 2))
    {
      ifFalse = parms[2];
    }
    // Strictly greater: value "5" against "5" yields the not-greater string, while "7" against
    // parms ["5", "yes", "no"] yields "yes".
    return attributeValue > compareValue ? ifTrue : ifFalse;
  }
}
