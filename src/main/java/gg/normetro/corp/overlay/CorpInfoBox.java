package gg.normetro.corp.overlay;

import app.squire.tasks.LoadoutPicker;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.corp.SquireCorp;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

public class CorpInfoBox extends OverlayPanel {
    private static final String[] LABELS = {
            xorDecode("", ""),
            decryptDigestKey("", ""),
            decryptDes("", ""),
            decryptDes("", ""),
            decryptDes("", ""),
            xorDecode("", ""),
            xorDecode("", ""),
            decryptDes("", ""),
            xorDecode("", ""),
            decryptDigestKey("", ""),
            decryptDes("", ""),
            decryptDigestKey("", "")
    };

    private final SquireCorp plugin;
    private final TaskManager taskManager;
    private final LoadoutPicker stats;

    @Inject
    public CorpInfoBox(SquireCorp plugin, LoadoutPicker stats) {
        this.plugin = plugin;
        this.taskManager = plugin.getManager();
        this.stats = stats;
        setPosition(OverlayPosition.TOP_LEFT);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Skip rendering if the paint is disabled

        if (plugin.isPaintDisabled()) {
            return null;
        }

        final Rectangle border = new Rectangle(10, 10, 10, 10);

        panelComponent.setBorder(border);

        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(LABELS[0])
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[1])
                .right(taskManager.getCurrentTask())
                .build());

        var runTime = Duration.between(plugin.getStarted(), Instant.now());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[2])
                .right(Time.format(runTime))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[3])
                .right(plugin.getBonusCount() + "" + formatPerHour(plugin.getBonusCount()) + "")
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[4])
                .right(plugin.getLootValue() + "" + formatPerHour(plugin.getLootValue()) + "")
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[5])
                .right(String.valueOf(plugin.isBanking()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[6])
                .right(String.valueOf(plugin.isHopNeeded()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[7])
                .right(String.valueOf(stats.getDwhHits()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[8])
                .right(String.valueOf(stats.getArcLightHits()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(LABELS[9])
                .right(String.valueOf(stats.getBgsDamage()))
                .build());

        return super.render(graphics);
    }

    public String formatPerHour(int count) {
        var runTime = Duration.between(plugin.getStarted(), Instant.now());

        if (runTime.isZero()) {
            return LABELS[11];
        }

        double perHour = (double) count * Duration.ofHours(1).toMillis() / runTime.toMillis();

        return String.format(LABELS[10], perHour);
    }

    // Decodes a Base64 string and XORs it with the key characters, repeating the key
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    // Decodes a Base64, encrypted string using the full digest of the given key as the cipher key
    private static String decryptDigestKey(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64, DES-encrypted string with a key derived from the digest of the given key
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
