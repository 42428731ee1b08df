// Stand-in for the minified ML Kit language-id model holder that app/languageid names c_2 (ML Kit
// itself is stood in for here): the context and the delegate creator it was built from.
package com.google.mlkit.nl.languageid.internal;

import android.content.Context;

public class c_2 {
    private final Context context;
    private final Object delegateCreator;

    public c_2(Context context, Object delegateCreator) {
        this.context = context;
        this.delegateCreator = delegateCreator;
    }
}
