package com.akexorcist.roundcornerprogressbar;

import find.image.difference.game.com.ver.two.R;

/**
 * The bar's styleable, under the name the base class b.a reads it by.
 */
public final class a {
    public static final int[] a = R.styleable.RoundCornerProgress;
}
