package unnamed;

/**
 * Translator interface.
 */
public interface Translator {

	/**
	 * Translates the given string.
	 * @param str string to translate.
	 * @return translated string.
	 */
	String translate(String str);

}
