/*
 * Reads attribute values from a TypedArray only when the XML element under the parser declares
 * that attribute in the android namespace. Otherwise each getter returns the caller's default, or
 * null for strings and peeked values. hasAttribute is the shared gate for every named getter, so
 * the TypedArray and the parser must describe the same element.
 */
package androidx.core.content.res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class TypedArrayUtils {
    /**
     * Only the android namespace is checked, so an attribute with the same local name in another
     * namespace counts as absent.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    public static boolean getNamedBoolean(TypedArray typedArray, XmlPullParser parser, String attrName, int resId, boolean defaultValue) {
        // The default is also passed to getBoolean, so a declared attribute that has no value at
        // index resId still falls back to it.
        return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getBoolean(resId, defaultValue);
    }

    public static int getNamedInt(TypedArray typedArray, XmlPullParser parser, String attrName, int resId, int defaultValue) {
        return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getInt(resId, defaultValue);
    }

    public static float getNamedFloat(TypedArray typedArray, XmlPullParser parser, String attrName, int resId, float defaultValue) {
        return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getFloat(resId, defaultValue);
    }

    public static int getNamedColor(TypedArray typedArray, XmlPullParser parser, String attrName, int resId, int defaultValue) {
        return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getColor(resId, defaultValue);
    }

    public static int getNamedResourceId(TypedArray typedArray, XmlPullParser parser, String attrName, int resId, int defaultValue) {
        return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getResourceId(resId, defaultValue);
    }

    public static String getNamedString(TypedArray typedArray, XmlPullParser parser, String attrName, int resId) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }
        return typedArray.getString(resId);
    }

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        // With no theme the values come unstyled from Resources. With a theme,
        // obtainStyledAttributes gets 0 for both the default style attribute and the default style
        // resource, so only the set and the theme supply values.
        return theme == null ? resources.obtainAttributes(attributeSet, attrs) : theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    public static ComplexColorCompat getNamedComplexColor(TypedArray typedArray, XmlPullParser parser, Resources.Theme theme, String attrName, int resId, int defaultValue) {
        if (hasAttribute(parser, attrName)) {
            TypedValue typedValue = new TypedValue();
            // getValue fills typedValue from index resId, and its type decides between a literal
            // color and a resource to inflate.
            typedArray.getValue(resId, typedValue);
            int type = typedValue.type;
            // Plain color values (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT)
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return ComplexColorCompat.from(typedValue.data);
            }
            // Any other value, such as a reference to a color resource, is inflated through its
            // resource id with the given theme. getResourceId gives 0 when the index holds no
            // resource.
            ComplexColorCompat inflated = ComplexColorCompat.inflate(typedArray.getResources(), typedArray.getResourceId(resId, 0), theme);
            if (inflated != null) {
                return inflated;
            }
        }
        // Reached when the attribute is absent or inflation returned null; the default int is
        // wrapped as a plain color.
        return ComplexColorCompat.from(defaultValue);
    }

    public static TypedValue peekNamedValue(TypedArray typedArray, XmlPullParser parser, String attrName, int resId) {
        // peekValue's result is returned as is, so the caller gets null both for an undeclared
        // attribute and for an index that peekValue reports as empty.
        return !hasAttribute(parser, attrName) ? null : typedArray.peekValue(resId);
    }
}
