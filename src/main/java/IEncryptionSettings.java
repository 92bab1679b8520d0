/**
 * Takes advanced encryption settings as a string array and returns the current ones.
 */
interface IEncryptionSettings
{
	public void setAdvancedEncryptionSettings(String[] settings);
	public String[] getEncryptionSettings();
}
