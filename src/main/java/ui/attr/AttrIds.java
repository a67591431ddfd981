/*
 * Holds two int arrays of attribute ids for a ripple styleable, one written out literally and one
 * taken from R.
 */
package ui.attr;

public final class AttrIds {
    public static final int[] rippleAttrIds = new int[]{0x7f0301b2, 0x7f0301b3, 0x7f0301b4, 0x7f0301b5, 0x7f0301b6, 0x7f0301b7, 0x7f0301b8};
    public static final int[] attrIds = screen.translator.voice.translate.R.styleable.RippleClass;
}
