// Stand-in server entry point: works in the current folder, loads plugins/*.jar and reads console lines from
// standard input until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.setTickMillis(50);
        server.loadPlugins();
        server.print("Stand-in server ready; type help for the console lines.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.console().stopped() && (line = in.readLine()) != null) {
            server.console().run(line);
        }
        if (!server.console().stopped()) {
            server.stop();
        }
    }
}
