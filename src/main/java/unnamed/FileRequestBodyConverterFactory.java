/*
 * Lets Retrofit send a java.io.File parameter as a raw request body. The factory offers a
 * converter only when the declared type is exactly File. The converter wraps the file in an OkHttp
 * RequestBody whose media type is looked up from the file's extension through MimeTypeUtils.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class FileRequestBodyConverterFactory extends Converter.Factory {
    public static FileRequestBodyConverterFactory create() {
        return new FileRequestBodyConverterFactory();
    }

    @Override
    public Converter<File, RequestBody> requestBodyConverter(Type type,
                                                             Annotation[] parameterAnnotations,
                                                             Annotation[] methodAnnotations,
                                                             Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit asks
        // the next registered factory; a parameter declared as a File subclass fails this identity
        // check.
        return type == File.class ? new FileConverter() : null;
    }

    static class FileConverter implements Converter<File, RequestBody> {
        private FileConverter() {}

        @Override
        public RequestBody convert(File value) throws IOException {
            return toRequestBody(value);
        }

        public RequestBody toRequestBody(File file) throws IOException {
            // The media type comes from the path, e.g. photo.jpg gives the extension jpg and then
            // image/jpeg.
            return RequestBody.create(MediaType.parse(MimeTypeUtils.getMimeType(file)),
                    file);
        }
    }
}
