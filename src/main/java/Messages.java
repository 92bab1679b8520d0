/*
 * Looks up strings by key in the webremote resource bundle, which is loaded once when the class is
 * initialised.
 */
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "webremote"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {}

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key "X.Y" yields "!X.Y!", so missing text shows on screen instead of
            // throwing.
            return '!' + key + '!';
        }
    }
}
