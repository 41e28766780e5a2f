package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * 上传文件的存放与地址. 图片名带 宽_高 (i12x640_480.jpg), 视频另有服务端做的缩略图 (t13x320_180.jpg),
 * 地址形如 http://127.0.0.1:PORT/files/NAME; 聊天文件的前缀 1=, 2=缩略图*视频, 3= 由 StubServer 读取时去掉.
 */
final class Media {

    private final Path dir;
    private final AtomicLong seq = new AtomicLong();
    private String base;

    Media(Path dir) {
        this.dir = dir;
    }

    void setBase(String base) {
        this.base = base;
    }

    Path dir() {
        return dir;
    }

    String url(String name) {
        return base + "/files/" + name;
    }

    /** 存一张图片, 返回文件名 */
    String saveImage(StubServer.Upload up) throws IOException {
        long n = seq.incrementAndGet();
        Path tmp = dir.resolve("up" + n + ".tmp");
        Files.write(tmp, up.data);
        BufferedImage img = ImageIO.read(tmp.toFile());
        // 读不出尺寸的文件按 1_1 记, 令 宽_高 记号总能匹配
        String name = "i" + n + "x" + (img == null ? "1_1" : img.getWidth() + "_" + img.getHeight()) + "." + ext(up.fileName, "jpg");
        Files.move(tmp, dir.resolve(name));
        return name;
    }

    /** 存一段视频及其缩略图, 返回 [视频名, 缩略图名] */
    String[] saveVideo(StubServer.Upload up) throws IOException {
        long n = seq.incrementAndGet();
        String video = "v" + n + "." + ext(up.fileName, "mp4");
        Files.write(dir.resolve(video), up.data);
        BufferedImage thumb = frame(dir.resolve(video));
        String name = "t" + n + "x" + thumb.getWidth() + "_" + thumb.getHeight() + ".jpg";
        ImageIO.write(thumb, "jpg", dir.resolve(name).toFile());
        return new String[] {video, name};
    }

    /** 存语音等其他文件, 返回文件名 */
    String saveFile(StubServer.Upload up, String prefix, String defExt) throws IOException {
        String name = prefix + seq.incrementAndGet() + "." + ext(up.fileName, defExt);
        Files.write(dir.resolve(name), up.data);
        return name;
    }

    /** 视频首帧 (有 ffmpeg 时), 否则画一张带播放符号的缩略图 */
    private BufferedImage frame(Path video) {
        File out = dir.resolve(video.getFileName() + ".frame.jpg").toFile();
        try {
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "quiet", "-i", video.toString(), "-frames:v", "1", out.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor(20, TimeUnit.SECONDS) && out.isFile()) {
                BufferedImage img = ImageIO.read(out);
                out.delete();
                if (img != null) {
                    return img;
                }
            }
            p.destroy();
        } catch (IOException | InterruptedException e) {
            // 没有 ffmpeg
        }
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30, 0x30, 0x38));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[] {140, 140, 188}, new int[] {66, 114, 90}, 3);
        g.dispose();
        return img;
    }

    private static String ext(String fileName, String def) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String e = dot < 0 ? "" : fileName.substring(dot + 1);
        return e.matches("[A-Za-z0-9]{1,5}") ? e.toLowerCase() : def;
    }
}
