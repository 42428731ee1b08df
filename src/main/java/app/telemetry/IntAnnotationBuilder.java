package app.telemetry;

import com.google.firebase.encoders.proto.AtProtobuf;

import java.lang.annotation.Annotation;

/**
 * Builds the protobuf field tag annotation of an encoded field.
 */
final class IntAnnotationBuilder {
    private final AtProtobuf builder = new AtProtobuf();

    void setTag(int tag) {
        builder.tag(tag);
    }

    Annotation build() {
        return builder.build();
    }
}
