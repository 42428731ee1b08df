/*
 * Object encoder for a record with two fields, "options" and "errorCode", whose descriptors carry
 * the integer tags 1 and 2 set through IntAnnotationBuilder. A single INSTANCE is exposed and the
 * constructor is private, so every caller shares one encoder and one pair of descriptors.
 */
package app.telemetry;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import androidx.appcompat.app.WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

final class ErrorOptionsEncoder implements ObjectEncoder {

    static final ErrorOptionsEncoder INSTANCE = new ErrorOptionsEncoder();

    private static final FieldDescriptor OPTIONS_DESCRIPTOR;
    private static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

    static {
        // Each descriptor pairs a field name with an annotation carrying its tag. A fresh builder
        // is used per field so the two tags stay separate.
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        IntAnnotationBuilder optionsAnnotation = new IntAnnotationBuilder();
        optionsAnnotation.setTag(1);
        OPTIONS_DESCRIPTOR = optionsBuilder.withProperty(optionsAnnotation.build()).build();

        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        IntAnnotationBuilder errorCodeAnnotation = new IntAnnotationBuilder();
        errorCodeAnnotation.setTag(2);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeAnnotation.build()).build();
    }

    private ErrorOptionsEncoder() {}

    @Override
    public final void encode(Object value, Object context) {
        WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(value);
        ObjectEncoderContext out = (ObjectEncoderContext) context;
        throw null;
    }
}
