/*
 * Registered through Spring Boot's JsonComponent, it writes each non-null Float as a JSON string
 * rather than a number, with trailing fractional zeros and any dangling decimal point removed.
 */
package com.bravatec.authentication.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

@JsonComponent
public class FloatTraiZerosSerializer extends JsonSerializer<Float> {

    @Override
    public void serialize(Float valFloat, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        if (null != valFloat) {
            // 防止传递类似 "3.0"则去掉后续0
            String strFloat = String.valueOf(valFloat);

            // Only text holding a dot is trimmed: 3.0 gives "3.0", loses its final zero to become
            // "3.", then drops the dot to give "3"; 2.5 stays "2.5" because it ends in 5.
            if (strFloat.indexOf(".") > 0) {
                // 正则表达
                strFloat = strFloat.replaceAll("0+?$", "");
                // 如最后一位是.则去掉
                strFloat = strFloat.replaceAll("[.]$", "");
            }
            jsonGenerator.writeString(strFloat);
        } else {
            jsonGenerator.writeNumber(valFloat);
        }
    }

}
