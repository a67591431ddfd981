// Stands in for the online translation service that R.string.req points at.
package translation.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * POST /translate with the form fields sl (source code or "auto"), tl (target code) and q (text);
 * replies 200 text/plain with q translated word by word from the list below (unknown words kept),
 * or 400 when a field is missing. "auto" takes the language with the most known words in q.
 */
public final class TranslationServer {
    private static final String[] LANGUAGES = {"en", "es", "fr", "de", "it", "pt"};
    // One meaning a line, in the order of LANGUAGES.
    private static final String[] WORDS = {
            "hello hola bonjour hallo ciao ol\u00e1",
            "goodbye adi\u00f3s adieu tsch\u00fcss arrivederci adeus",
            "yes s\u00ed oui ja s\u00ec sim",
            "no no non nein no n\u00e3o",
            "thanks gracias merci danke grazie obrigado",
            "good bueno bon gut buono bom",
            "bad malo mauvais schlecht cattivo mau",
            "day d\u00eda jour tag giorno dia",
            "night noche nuit nacht notte noite",
            "morning ma\u00f1ana matin morgen mattina manh\u00e3",
            "water agua eau wasser acqua \u00e1gua",
            "food comida nourriture essen cibo comida",
            "house casa maison haus casa casa",
            "friend amigo ami freund amico amigo",
            "family familia famille familie famiglia fam\u00edlia",
            "man hombre homme mann uomo homem",
            "woman mujer femme frau donna mulher",
            "child ni\u00f1o enfant kind bambino crian\u00e7a",
            "cat gato chat katze gatto gato",
            "dog perro chien hund cane c\u00e3o",
            "book libro livre buch libro livro",
            "city ciudad ville stadt citt\u00e0 cidade",
            "world mundo monde welt mondo mundo",
            "time tiempo temps zeit tempo tempo",
            "love amor amour liebe amore amor",
            "big grande grand gro\u00df grande grande",
            "small peque\u00f1o petit klein piccolo pequeno",
            "new nuevo nouveau neu nuovo novo",
            "old viejo vieux alt vecchio velho",
            "red rojo rouge rot rosso vermelho",
            "blue azul bleu blau blu azul",
            "green verde vert gr\u00fcn verde verde",
            "white blanco blanc wei\u00df bianco branco",
            "black negro noir schwarz nero preto",
            "one uno un eins uno um",
            "two dos deux zwei due dois",
            "three tres trois drei tre tr\u00eas",
            "i yo je ich io eu",
            "you t\u00fa tu du tu tu",
            "we nosotros nous wir noi n\u00f3s",
            "is es est ist \u00e8 \u00e9",
            "and y et und e e",
            "the el le der il o",
            "with con avec mit con com",
            "very muy tr\u00e8s sehr molto muito",
            "drink beber boire trinken bere beber",
            "speak hablar parler sprechen parlare falar",
            "where d\u00f3nde o\u00f9 wo dove onde",
            "how c\u00f3mo comment wie come como",
            "sun sol soleil sonne sole sol",
            "car coche voiture auto macchina carro",
            "school escuela \u00e9cole schule scuola escola",
            "work trabajo travail arbeit lavoro trabalho",
            "my mi mon mein mio meu",
    };
    private static final String[][] ROWS = new String[WORDS.length][];
    // For each language: word -> row in ROWS (the first row wins).
    @SuppressWarnings("unchecked")
    private static final Map<String, Integer>[] INDEX = new Map[LANGUAGES.length];

    static {
        for (int l = 0; l < LANGUAGES.length; l++) INDEX[l] = new HashMap<>();
        for (int r = 0; r < WORDS.length; r++) {
            ROWS[r] = WORDS[r].split(" ");
            for (int l = 0; l < LANGUAGES.length; l++) INDEX[l].putIfAbsent(ROWS[r][l], r);
        }
    }

    private static HttpServer server;

    /** Starts the server on 127.0.0.1 (port 0 = any free port) unless it runs; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException taken) {
                return port; // another run on this machine serves that port already
            }
            server.createContext("/translate", TranslationServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Translation stand-in on http://127.0.0.1:" + port + "/translate");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String sl = form.get("sl"), tl = form.get("tl"), q = form.get("q");
        boolean complete = sl != null && tl != null && q != null;
        byte[] reply = (complete ? translate(sl, tl, q) : "sl, tl and q are required").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(complete ? 200 : 400, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static String translate(String sl, String tl, String text) {
        int from = sl.equals("auto") ? detect(text) : indexOf(sl);
        int to = indexOf(tl);
        if (from < 0 || to < 0 || from == to) return text;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = i;
            while (end < text.length() && Character.isLetter(text.charAt(end))) end++;
            if (end == i) {
                out.append(text.charAt(i++));
                continue;
            }
            String word = text.substring(i, end);
            Integer row = INDEX[from].get(word.toLowerCase(Locale.ROOT));
            String result = row == null ? word : ROWS[row][to];
            if (row != null && Character.isUpperCase(word.charAt(0))) {
                result = result.substring(0, 1).toUpperCase(Locale.ROOT) + result.substring(1);
            }
            out.append(result);
            i = end;
        }
        return out.toString();
    }

    private static int indexOf(String code) {
        for (int l = 0; l < LANGUAGES.length; l++) if (LANGUAGES[l].equals(code)) return l;
        return -1;
    }

    // The language with the most known words in the text (the first on a tie); -1 when none is known.
    private static int detect(String text) {
        int best = -1, bestCount = 0;
        for (int l = 0; l < LANGUAGES.length; l++) {
            int count = 0;
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
                if (INDEX[l].containsKey(word)) count++;
            }
            if (count > bestCount) {
                best = l;
                bestCount = count;
            }
        }
        return best;
    }
}
