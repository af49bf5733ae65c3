/*
 * Declares the font names that CustomFontTextView accepts. Each constant carries a FontAttributes
 * annotation with an asset path and a color resource. Its declaredName must equal the constant's
 * own value, because lookups compare the passed name against declaredName.
 */
package com.eldetec.trophies.utilities;

import com.eldetec.trophies.R;

public class CustomFont {

    @FontAttributes(value = "fonts/Montserrat-Bold.ttf",
            color = R.color.white,
            declaredName = CustomFont.MONTSERRAT_BOLD_WHITE)
    public static final String MONTSERRAT_BOLD_WHITE = "montserrat-bold-white";

    @FontAttributes(value = "fonts/Montserrat-Regular.ttf",
            color = R.color.white,
            declaredName = CustomFont.MONTSERRAT_REGULAR_WHITE)
    public static final String MONTSERRAT_REGULAR_WHITE = "montserrat-regular-white";

    @FontAttributes(value = "fonts/Montserrat-Regular.ttf",
            color = R.color.colorAccent,
            declaredName = CustomFont.MONTSERRAT_REGUlAR_AQUA)
    public static final String MONTSERRAT_REGUlAR_AQUA = "montserrat-regular-aqua";

}
