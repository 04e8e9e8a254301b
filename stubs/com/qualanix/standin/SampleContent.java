// Stand-in content for the game's pictures and CDN: writes the plain sample pictures (.art files
// of one solid shape each), their thumbnails still to colour and coloured thumbnails, the CDN's
// data.txt.zip, packs, event banners and the one Facebook profile picture. JDK only; run from the
// project root: java stubs/com/qualanix/standin/SampleContent.java
package com.qualanix.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class SampleContent {
    static final int SIZE = 1024;
    static final int RADIUS = 300;
    static final int BORDER = 14;
    static final String[] IDS = {"c1", "c2", "c3", "c4", "c5", "c6"};
    /** Corners, first corner's angle in degrees, inner radius ratio (stars alternate radii). */
    static final double[][] SHAPES = {{64, 0, 1}, {4, 45, 1}, {3, -90, 1}, {4, 0, 1}, {6, 0, 1}, {10, -90, 0.5}};
    static final int[] FILL = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B};
    static final int[] BACKGROUND = {0xFFE082, 0xC8E6C9, 0xBBDEFB, 0xD1C4E9, 0xFFCCBC, 0xF8BBD0};
    static final int BUNDLED = 3;

    static final String DATA_TXT = "#1:c1,c2,c3\n#2:c4,c5\n#3:c6\nnew\nShapes,c1,c2,c3,c4,c5,c6\n"
            + "Round,c1,c5\n Winter,c2,c4\n Holidays,c3,c6\n!c6+\n";

    public static void main(String[] args) throws Exception {
        File assets = new File("src/main/assets");
        File cdn = new File("stubs/cdn");
        for (int i = 0; i < IDS.length; i++) {
            File root = i < BUNDLED ? assets : cdn;
            write(new File(root, "data/" + IDS[i] + ".art"), art(i));
            write(new File(root, "thumb/" + IDS[i] + ".png"), thumb(i, false));
            write(new File(cdn, "thumb_colored/" + IDS[i] + ".png"), thumb(i, true));
        }
        write(new File(cdn, "data.txt.zip"), zip(new String[]{"data.txt"}, new byte[][]{DATA_TXT.getBytes(StandardCharsets.UTF_8)}));
        write(new File(cdn, "pack/2.zip"), zip(new String[]{"thumbDownload/c4.png", "thumbDownload/c5.png"}, new byte[][]{thumb(3, false), thumb(4, false)}));
        write(new File(cdn, "pack/3.zip"), zip(new String[]{"thumbDownload/c6.png"}, new byte[][]{thumb(5, false)}));
        write(new File(cdn, "events/Winter.jpg"), banner(0x1565C0, 0xE3F2FD, SHAPES[0]));
        write(new File(cdn, "events/Holidays.jpg"), banner(0xC62828, 0xFFD54F, SHAPES[5]));
        write(new File(cdn, "facebook/picture.jpg"), profilePicture());
    }

    static double[][] corners(double[] shape, double radius, double cx, double cy) {
        int n = (int) shape[0];
        double[][] points = new double[n][];
        for (int k = 0; k < n; k++) {
            double angle = Math.toRadians(shape[1]) + 2 * Math.PI * k / n;
            double r = k % 2 == 1 ? radius * shape[2] : radius;
            points[k] = new double[]{cx + r * Math.cos(angle), cy + r * Math.sin(angle)};
        }
        return points;
    }

    static String path(double[][] points, boolean reversed) {
        StringBuilder d = new StringBuilder();
        for (int k = 0; k < points.length; k++) {
            double[] p = points[reversed ? points.length - 1 - k : k];
            d.append(k == 0 ? "M" : "L").append(Math.round(p[0])).append(' ').append(Math.round(p[1]));
        }
        return d.append('Z').toString();
    }

    static double area(double[][] points) {
        double sum = 0;
        for (int k = 0; k < points.length; k++) {
            double[] a = points[k];
            double[] b = points[(k + 1) % points.length];
            sum += a[0] * b[1] - b[0] * a[1];
        }
        return Math.abs(sum) / 2;
    }

    /**
     * Background and shape are labelled; the black outline ring (outer path, inner reversed) is not.
     * Regions don't overlap: the background has the outline's outer path, reversed, as its hole.
     */
    static byte[] art(int i) throws Exception {
        double[][] shape = corners(SHAPES[i], RADIUS, SIZE / 2.0, SIZE / 2.0);
        double[][] outer = corners(SHAPES[i], RADIUS + BORDER, SIZE / 2.0, SIZE / 2.0);
        String svg = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 %d %d\">"
                        + "<path d=\"M0 0H%d V%d H0Z %s\" fill=\"#%06X\"/><path d=\"%s\" fill=\"#%06X\"/>"
                        + "<path d=\"%s %s\" fill=\"#000000\"/></svg>",
                SIZE, SIZE, SIZE, SIZE, path(outer, true), BACKGROUND[i], path(shape, false), FILL[i], path(outer, false), path(shape, true));
        byte[] text = svg.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(text);
        }
        byte[] archive = packed.toByteArray();
        for (int k = 0; k < archive.length; k++) {
            archive[k] ^= 0x7B;
        }
        byte[] name = IDS[i].getBytes(StandardCharsets.US_ASCII);
        int start = 1 + name.length + 1 + 16 + 16 + 2 * 24;
        ByteBuffer b = ByteBuffer.allocate(start + archive.length + 16).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 2).put(name).put((byte) 0).put(new byte[16]);
        b.putInt(text.length).putInt(start).putInt(archive.length).putInt(2);
        // Labels sit in 4096 space, four times the viewBox.
        double scale = 4096.0 / SIZE;
        b.putFloat(320).putFloat(320).putInt(240)
                .putInt((int) ((SIZE * SIZE - area(outer)) * scale * scale)).putInt(0xFF000000 | BACKGROUND[i]).putInt(1);
        b.putFloat(2048).putFloat(2048).putInt(400)
                .putInt((int) (area(shape) * scale * scale)).putInt(0xFF000000 | FILL[i]).putInt(2);
        b.put(archive);
        b.put(MessageDigest.getInstance("MD5").digest(Arrays.copyOf(b.array(), b.position())));
        return b.array();
    }

    static Polygon polygon(double[][] points, double scale) {
        Polygon p = new Polygon();
        for (double[] point : points) {
            p.addPoint((int) Math.round(point[0] * scale), (int) Math.round(point[1] * scale));
        }
        return p;
    }

    static Graphics2D canvas(BufferedImage image, int background) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(background));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return g;
    }

    /** The picture as it waits to be coloured (white regions, black outline), or coloured. */
    static byte[] thumb(int i, boolean coloured) throws IOException {
        double scale = 240.0 / SIZE;
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(image, coloured ? BACKGROUND[i] : 0xFFFFFF);
        g.setColor(Color.BLACK);
        g.fill(polygon(corners(SHAPES[i], RADIUS + BORDER, SIZE / 2.0, SIZE / 2.0), scale));
        g.setColor(new Color(coloured ? FILL[i] : 0xFFFFFF));
        g.fill(polygon(corners(SHAPES[i], RADIUS, SIZE / 2.0, SIZE / 2.0), scale));
        return encode(image, "png");
    }

    static byte[] banner(int background, int fill, double[] shape) throws IOException {
        BufferedImage image = new BufferedImage(400, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(image, background);
        g.setColor(new Color(fill));
        g.fill(polygon(corners(shape, 60, 320, 80), 1));
        return encode(image, "jpg");
    }

    /** The picture of every Facebook profile: a white circle on blue. */
    static byte[] profilePicture() throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(image, 0x3949AB);
        g.setColor(Color.WHITE);
        g.fill(polygon(corners(SHAPES[0], 60, 100, 100), 1));
        return encode(image, "jpg");
    }

    static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int k = 0; k < names.length; k++) {
                ZipEntry entry = new ZipEntry(names[k]);
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(contents[k]);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }
}
