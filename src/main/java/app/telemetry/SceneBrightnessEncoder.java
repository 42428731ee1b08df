/*
 * Object encoder for a record with two fields, "latencyMs" and "logSceneBrightness", whose
 * descriptors carry the integer tags 1 and 2 set through IntAnnotationBuilder. A single INSTANCE
 * is exposed and the constructor is private, so every caller shares one encoder and one pair of
 * descriptors.
 */
package app.telemetry;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import androidx.appcompat.app.WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

final class SceneBrightnessEncoder implements ObjectEncoder {

    static final SceneBrightnessEncoder INSTANCE = new SceneBrightnessEncoder();

    private static final FieldDescriptor LATENCY_DESCRIPTOR;
    private static final FieldDescriptor BRIGHTNESS_DESCRIPTOR;

    static {
        // Each descriptor pairs a field name with an annotation carrying its tag. A fresh builder
        // is used per field so the two tags stay separate.
        FieldDescriptor.Builder latencyBuilder = FieldDescriptor.builder("latencyMs");
        IntAnnotationBuilder latencyAnnotation = new IntAnnotationBuilder();
        latencyAnnotation.setTag(1);
        LATENCY_DESCRIPTOR = latencyBuilder.withProperty(latencyAnnotation.build()).build();

        FieldDescriptor.Builder brightnessBuilder = FieldDescriptor.builder("logSceneBrightness");
        IntAnnotationBuilder brightnessAnnotation = new IntAnnotationBuilder();
        brightnessAnnotation.setTag(2);
        BRIGHTNESS_DESCRIPTOR = brightnessBuilder.withProperty(brightnessAnnotation.build()).build();
    }

    private SceneBrightnessEncoder() {}

    @Override
    public final void encode(Object value, Object context) {
        WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(value);
        ObjectEncoderContext out = (ObjectEncoderContext) context;
        throw null;
    }
}
