package solderio.com.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body (RFC 7578). Text fields are sent as UTF-8 parts named by their key;
 * files are sent with their name and a content type guessed from it. The parts keep the order in
 * which they were added.
 */
public class MultipartEntity {

    private static final String CRLF = "\r\n";

    private final String boundary = "----SolderioBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<>();

    public void add(String name, String value) {
        parts.add(new Part(name, value, null));
    }

    public void add(String name, File file) {
        parts.add(new Part(name, null, file));
    }

    /** The Content-Type header of this body, boundary included. */
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The encoded body. Reading a file that is not there fails with an IOException. */
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Part part : parts) {
            write(out, "--" + boundary + CRLF);
            if (part.file == null) {
                write(out, "Content-Disposition: form-data; name=\"" + quote(part.name) + "\"" + CRLF);
                write(out, CRLF);
                write(out, part.value == null ? "" : part.value);
            } else {
                String fileName = part.file.getName();
                String type = URLConnection.guessContentTypeFromName(fileName);
                if (type == null) {
                    type = "application/octet-stream";
                }
                write(out, "Content-Disposition: form-data; name=\"" + quote(part.name)
                        + "\"; filename=\"" + quote(fileName) + "\"" + CRLF);
                write(out, "Content-Type: " + type + CRLF);
                write(out, CRLF);
                copy(part.file, out);
            }
            write(out, CRLF);
        }
        write(out, "--" + boundary + "--" + CRLF);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /** Field and file names go inside quotes: RFC 7578 escapes a quote, CR and LF by percent. */
    private static String quote(String name) {
        return name.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }

    private static class Part {
        final String name;
        final String value;
        final File file;

        Part(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }
}
