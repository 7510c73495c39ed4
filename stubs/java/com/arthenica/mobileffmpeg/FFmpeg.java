// Stand-in for com.arthenica.mobileffmpeg.FFmpeg (mobile-ffmpeg, whose Android build carries native
// code): runs Debian's ffmpeg with "-nostdin -y" and the given arguments through ProcessBuilder.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    /** Runs one command line and blocks until ffmpeg exits; returns its exit code. */
    public static int execute(String command) {
        return run("ffmpeg", command).returnCode;
    }

    static final class Result {
        final int returnCode;
        final String output;

        Result(int returnCode, String output) {
            this.returnCode = returnCode;
            this.output = output;
        }
    }

    /**
     * Runs the program with the command's arguments, reads its output, hands each progress line to
     * the statistics callback and keeps the output in Config.
     */
    static Result run(String program, String command) {
        List<String> args = new ArrayList<>();
        args.add(program);
        if (program.equals("ffmpeg")) {
            args.add("-nostdin");
            args.add("-y");
        }
        args.addAll(parseArguments(command));
        StringBuilder output = new StringBuilder();
        int rc;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) != -1) {
                    output.append((char) c);
                    if (c == '\r' || c == '\n') {
                        Config.onOutputLine(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                Config.onOutputLine(line.toString());
            }
            rc = process.waitFor();
        } catch (IOException e) {
            output.append(e).append('\n');
            rc = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            rc = 255;
        }
        String text = output.toString();
        Config.lastCommandOutput = text;
        return new Result(rc, text);
    }

    /** Splits on whitespace outside double quotes and drops the quotes, as mobile-ffmpeg does. */
    static List<String> parseArguments(String command) {
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean hasToken = false;
        for (int i = 0; i < command.length(); i++) {
            char ch = command.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
                hasToken = true;
            } else if (Character.isWhitespace(ch) && !quoted) {
                if (hasToken) {
                    list.add(current.toString());
                    current.setLength(0);
                    hasToken = false;
                }
            } else {
                current.append(ch);
                hasToken = true;
            }
        }
        if (hasToken) {
            list.add(current.toString());
        }
        return list;
    }
}
