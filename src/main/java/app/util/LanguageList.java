/*
 * Builds the fixed list of language display names, one String per language, in alphabetical order
 * of the English name. Each call creates and fills a new ArrayList, so a caller may change its
 * copy without affecting others.
 */
package app.util;

import java.util.ArrayList;

public final class LanguageList {

    /**
     * Returns 104 entries. An entry's index is its position in the add sequence below, so
     * Afrikaans is 0 and English is 20, and inserting or removing a line shifts the index of every
     * entry after it.
     */
    public static final ArrayList<String> getLanguages() {
        ArrayList<String> languages = new ArrayList<>();
        // Most entries are an English name followed by a native or alternative name in
        // parentheses. Some have no parenthesis (Afrikaans, Cebuano, Hausa) and some have two
        // groups (the Chinese and Myanmar entries), so the text after the first parenthesis is not
        // always the native name.
        languages.add("Afrikaans");
        languages.add("Albanian (shqiptar)");
        languages.add("Amharic (አማርኛ)");
        languages.add("Arabic (العربية)");
        languages.add("Armenian (հայերեն)");
        languages.add("Azerbaijani (Azərbaycan)");
        languages.add("Basque (Euskal)");
        languages.add("Belarusian (Беларус)");
        languages.add("Bengali (বাঙালি)");
        languages.add("Bosnian (Bosanski)");
        languages.add("Bulgarian (български)");
        languages.add("Catalan (Català)");
        languages.add("Cebuano");
        // Several entries, such as this one, have two spaces before the parenthesis; code that
        // compares against these names must use the exact text, spaces included.
        languages.add("Chinese  (Simplified) (简体中文)");
        languages.add("Chinese  (Traditional) (中國傳統的)");
        languages.add("Corsican (Corsu)");
        languages.add("Croatian (Hrvatski)");
        languages.add("Czech (čeština)");
        languages.add("Danish (dansk)");
        languages.add("Dutch (Netherlands)");
        languages.add("English");
        languages.add("Esperanto");
        languages.add("Estonian (Eestlane)");
        languages.add("Finnish (Suomalainen)");
        languages.add("French (Française)");
        languages.add("Frisian (Frysk)");
        languages.add("Galician (Galego)");
        languages.add("Georgian (ქართული)");
        languages.add("German (Deutsche)");
        languages.add("Greek (Ελληνικά)");
        languages.add("Gujarati (ગુજરાતી)");
        languages.add("Haitian Creole (Kreyòl Ayisyen)");
        languages.add("Hausa");
        languages.add("Hawaiian (\u014clelo Hawai\u02bbi)");
        languages.add("Hebrew (עברית)");
        languages.add("Hindi (हिन्दी)");
        languages.add("Hmong");
        languages.add("Hungarian (Magyar)");
        languages.add("Icelandic (Íslensku)");
        languages.add("Igbo (Ndi Igbo)");
        languages.add("Indonesian (bahasa Indonesia)");
        languages.add("Irish (Gaeilge)");
        languages.add("Italian (Italiano)");
        languages.add("Japanese (日本人)");
        languages.add("Javanese (Basa jawa)");
        languages.add("Kannada (ಕನ್ನಡ)");
        languages.add("Kazakh (Қазақ)");
        languages.add("Khmer (ខ្មែរ)");
        languages.add("Korean (한국어)");
        languages.add("Kurdish (Kurdî)");
        languages.add("Kyrgyz (Кыргызча)");
        languages.add("Lao (ລາວ)");
        languages.add("Latin (Latine)");
        languages.add("Latvian (Latvietis)");
        languages.add("Lithuanian (Lietuvis)");
        languages.add("Luxembourgish (Lëtzebuergesch)");
        languages.add("Macedonian (Македонски)");
        languages.add("Malagasy");
        languages.add("Malay (Melayu)");
        languages.add("Malayalam (മലയാളം)");
        languages.add("Maltese (Malti)");
        languages.add("Maori");
        languages.add("Marathi (मराठी)");
        languages.add("Mongolian (Монгол)");
        languages.add("Myanmar  (Burmese) (မြန်မာ)");
        languages.add("Nepali (नेपाली)");
        languages.add("Norwegian (norsk)");
        languages.add("Nyanja  (Chichewa)");
        languages.add("Pashto (پښتو)");
        languages.add("Persian (فارسی)");
        languages.add("Polish (Polskie)");
        // Here the parentheses hold regions, not a native name, just as Dutch (Netherlands) holds
        // a country.
        languages.add("Portuguese  (Portugal, Brazil)");
        languages.add("Punjabi (ਪੰਜਾਬੀ)");
        languages.add("Romanian");
        languages.add("Russian (русский)");
        languages.add("Samoan (Samoa)");
        languages.add("Scots Gaelic (Gàidhlig na h-Alba)");
        languages.add("Serbian (Српски)");
        languages.add("Sesotho");
        languages.add("Shona");
        languages.add("Sindhi (سنڌي)");
        languages.add("Sinhala (සිංහල)");
        languages.add("Slovak (slovenský)");
        languages.add("Slovenian (Slovenščina)");
        languages.add("Somali (Soomaali)");
        languages.add("Spanish (Español)");
        languages.add("Sundanese (Urang Sunda)");
        languages.add("Swahili (Kiswahili)");
        languages.add("Swedish (svenska)");
        languages.add("Tagalog  (Filipino)");
        languages.add("Tajik (Точик)");
        languages.add("Tamil (தமிழ்)");
        languages.add("Telugu (తెలుగు)");
        languages.add("Thai (ไทย)");
        languages.add("Turkish (Türk)");
        languages.add("Ukrainian (Українська)");
        languages.add("Urdu (اردو)");
        languages.add("Uzbek (O'zbek)");
        languages.add("Vietnamese (Tiếng Việt)");
        languages.add("Welsh (Cymraeg)");
        languages.add("Xhosa (IsiXhosa)");
        languages.add("Yiddish (\u05d9\u05d9\u05d3\u05d9\u05e9)");
        languages.add("Yoruba");
        languages.add("Zulu (IsiZulu)");
        // Nothing sorts the list at runtime; the alphabetical order holds only because the lines
        // add entries in that order.
        return languages;
    }
}
