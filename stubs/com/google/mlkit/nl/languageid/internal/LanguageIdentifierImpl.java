// Stand-in for ML Kit's LanguageIdentifierImpl and its minified factory a_2, which app/languageid
// builds from the model holder and the executor source (ML Kit is stood in for here).
package com.google.mlkit.nl.languageid.internal;

import mlcommon.ExecutorSource;

public class LanguageIdentifierImpl {

    public static class a_2 {
        private final c_2 model;
        private final ExecutorSource executors;

        public a_2(c_2 model, ExecutorSource executors) {
            this.model = model;
            this.executors = executors;
        }
    }
}
