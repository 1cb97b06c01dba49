package tormevik.escandallo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the app's data files as whole texts in UTF-8. An I/O error is only printed: a
 * file that can't be read gives "", which the callers' JSON parsing then rejects.
 */
public class LeerEscribir {

    /**
     * Returns the file's text, line by line. With saltosDeLinea false the line breaks are dropped,
     * which leaves a JSON document as valid as it was.
     */
    public static String readFile(String path, boolean saltosDeLinea) {
        StringBuilder texto = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String linea;
            while ((linea = reader.readLine()) != null) {
                texto.append(linea);
                if (saltosDeLinea) { texto.append('\n'); }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return texto.toString();
    }

    /**
     * Writes the text into the file, after what it holds when anyadir is true, else in its place.
     */
    public static void writeLine(String path, String texto, boolean anyadir) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, anyadir), StandardCharsets.UTF_8)) {
            writer.write(texto);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
