package com.velvador.musicplayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Part of the device stand-ins (media store and audio player): reads a WAV file's header for its
 * real duration.
 */
public class WavInfo {

    /**
     * Duration in ms from the "fmt " chunk's byte rate and the "data" chunk's size; 0 when the
     * file is not a readable WAV.
     */
    public static int durationMs(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id))) {
                return 0;
            }
            readIntLE(in);
            in.readFully(id);
            long byteRate = 0;
            while (true) {
                in.readFully(id);
                long size = readIntLE(in) & 0xffffffffL;
                String chunk = new String(id);
                if (chunk.equals("fmt ")) {
                    // format and channels (2 bytes each), sample rate, then the byte rate
                    in.skipBytes(8);
                    byteRate = readIntLE(in) & 0xffffffffL;
                    in.skipBytes((int) size - 12);
                } else if (chunk.equals("data")) {
                    return byteRate == 0 ? 0 : (int) (size * 1000 / byteRate);
                } else {
                    in.skipBytes((int) size);
                }
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }
}
