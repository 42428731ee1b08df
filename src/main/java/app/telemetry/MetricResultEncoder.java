/*
 * Object encoder for a record with two fields, "metric" and "result", whose descriptors carry the
 * integer tags 1 and 2 set through IntAnnotationBuilder. A single INSTANCE is exposed and the
 * constructor is private, so every caller shares one encoder and one pair of descriptors.
 */
package app.telemetry;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import androidx.appcompat.app.WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

final class MetricResultEncoder implements ObjectEncoder {

    static final MetricResultEncoder INSTANCE = new MetricResultEncoder();

    private static final FieldDescriptor METRIC_DESCRIPTOR;
    private static final FieldDescriptor RESULT_DESCRIPTOR;

    static {
        // Each descriptor pairs a field name with an annotation carrying its tag. A fresh builder
        // is used per field so the two tags stay separate.
        FieldDescriptor.Builder metricBuilder = FieldDescriptor.builder("metric");
        IntAnnotationBuilder metricAnnotation = new IntAnnotationBuilder();
        metricAnnotation.setTag(1);
        METRIC_DESCRIPTOR = metricBuilder.withProperty(metricAnnotation.build()).build();

        FieldDescriptor.Builder resultBuilder = FieldDescriptor.builder("result");
        IntAnnotationBuilder resultAnnotation = new IntAnnotationBuilder();
        resultAnnotation.setTag(2);
        RESULT_DESCRIPTOR = resultBuilder.withProperty(resultAnnotation.build()).build();
    }

    private MetricResultEncoder() {}

    @Override
    public final void encode(Object value, Object context) {
        WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(value);
        ObjectEncoderContext out = (ObjectEncoderContext) context;
        throw null;
    }
}
