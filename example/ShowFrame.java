/*
 * Example: opens a Frame on the player's screen, draws an image file and a line of text into it,
 * repaints and syncs, then exits. Usage: ShowFrame IMAGE TEXT
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.concurrent.CountDownLatch;

public class ShowFrame {

    public static void main(String[] args) throws Exception {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.getImage(args[0]);
        // prepareImage with -1 sizes starts loading the image. False means not all of it is there
        // yet, which is only reported, and the frame is shown anyway.
        if (!toolkit.prepareImage(image, -1, -1, null)) {
            System.err.println("Cannot load " + args[0]);
        }
        CountDownLatch painted = new CountDownLatch(1);
        Frame frame = new Frame() {
            public void paint(Graphics g) {
                g.drawImage(image, 20, 20, this);
                g.setColor(Color.yellow);
                // The text baseline sits 80 pixels below the image's height as the paint sees it,
                // so a 100-pixel image puts the text at y 180.
                g.drawString(args[1], 20, image.getHeight(this) + 80);
                // Counting down after drawing lets main wait for the first real paint rather than
                // for the frame merely being shown.
                painted.countDown();
            }
        };
        frame.setBounds(200, 100, 1200, 800);
        frame.setBackground(Color.darkGray);
        frame.setFont(new Font("SansSerif", Font.BOLD, 40));
        frame.setVisible(true);
        frame.repaint();
        // the repaint is painted, then synced, on the event thread
        painted.await();
        EventQueue.invokeAndWait(() -> { });
        System.out.println("Screen written to " + System.getProperty("sonic.screen", "target/screen.png"));
        // The exit is needed because the shown frame keeps the AWT threads alive, so main
        // returning alone would not end the program.
        System.exit(0);
    }
}
