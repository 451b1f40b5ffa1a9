// Stand-in server helper: strips colour codes from what it prints.
package standin;

final class Colors {

    private Colors() {
    }

    static String strip(String text) {
        return text == null ? "" : text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
    }
}
