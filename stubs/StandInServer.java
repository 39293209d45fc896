// A stand-in for the game server, which is not part of this client and is not rebuilt here. It knows
// no command's meaning and answers nothing by itself: it accepts the client, sends it the packets
// written one a line in a file and then those typed on its input, and prints what the client sends.
//
//   java stubs/StandInServer.java PORT [FILE]
//
// A line is a command and its typed values: b:byte h:short i:int s:text (s:"with spaces") x:hex bytes,
// for example `-26 b:0 s:key-1`. "sleep MS" waits; blank lines and lines from # on are passed over.
// Framing both ways: the command (2 bytes), the body's length (4 bytes), the body.

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final Pattern TOKEN = Pattern.compile("\\w:\"[^\"]*\"|\\S+");

	public static void main(String[] args) throws IOException, InterruptedException {
		List<String> script = args.length > 1 ? Files.readAllLines(Path.of(args[1])) : List.of();
		BlockingQueue<String> typed = new LinkedBlockingQueue<>();
		Thread input = new Thread(() -> {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = reader.readLine()) != null;) {
					typed.add(line);
				}
			} catch (IOException e) {
				// no more typed lines
			}
		});
		input.setDaemon(true);
		input.start();
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("listening on port " + args[0]);
			while (true) {
				Socket client = server.accept();
				System.out.println("client connected");
				new Thread(() -> printSent(client)).start();
				DataOutputStream output = new DataOutputStream(client.getOutputStream());
				try {
					for (String line : script) {
						send(output, line);
					}
					while (!client.isClosed()) {
						String line = typed.poll(200, TimeUnit.MILLISECONDS);
						if (line != null) {
							send(output, line);
						}
					}
				} catch (IOException e) {
					client.close();
				}
				System.out.println("client gone");
			}
		}
	}

	private static void send(DataOutputStream output, String line) throws IOException, InterruptedException {
		line = line.replaceAll("#.*", "").trim();
		if (line.isEmpty()) {
			return;
		}
		Matcher tokens = TOKEN.matcher(line);
		tokens.find();
		if (tokens.group().equals("sleep")) {
			tokens.find();
			Thread.sleep(Long.parseLong(tokens.group()));
			return;
		}
		try {
			short command = Short.parseShort(tokens.group());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream body = new DataOutputStream(bytes);
			while (tokens.find()) {
				String value = tokens.group().substring(2).replace("\"", "");
				switch (tokens.group().charAt(0)) {
					case 'b' -> body.writeByte(Integer.parseInt(value));
					case 'h' -> body.writeShort(Integer.parseInt(value));
					case 'i' -> body.writeInt(Integer.parseInt(value));
					case 's' -> {
						byte[] text = value.getBytes(StandardCharsets.UTF_8);
						body.writeShort(text.length);
						body.write(text);
					}
					case 'x' -> body.write(HexFormat.of().parseHex(value));
					default -> throw new IllegalArgumentException("unknown type in " + tokens.group());
				}
			}
			output.writeShort(command);
			output.writeInt(bytes.size());
			output.write(bytes.toByteArray());
			output.flush();
			System.out.println("sent: " + line);
		} catch (IllegalArgumentException e) {
			System.out.println("not sent: " + line + " (" + e.getMessage() + ")");
		}
	}

	private static void printSent(Socket client) {
		try (DataInputStream input = new DataInputStream(client.getInputStream())) {
			while (true) {
				short command = input.readShort();
				byte[] body = new byte[input.readInt()];
				input.readFully(body);
				System.out.println("client sent " + command + ": " + HexFormat.of().formatHex(body));
			}
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException closing) {
				// closed already
			}
		}
	}
}
