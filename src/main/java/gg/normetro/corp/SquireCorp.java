package gg.normetro.corp;

import app.squire.tasks.PrayerTask;
import app.squire.tasks.BankTask;
import app.squire.tasks.BankingTask;
import app.squire.tasks.DrinkBoostTask;
import app.squire.tasks.EatFoodTask;
import app.squire.tasks.CorporealBeastTask;
import app.squire.tasks.NpcCombatTask;
import app.squire.tasks.DrinkFromPoolTask;
import app.squire.tasks.HousePortalTask;
import app.squire.tasks.WorldHopTask;
import app.squire.tasks.TeleportToCorpTask;
import app.squire.tasks.TeleportToHouseTask;
import app.squire.tasks.LootItemTask;
import app.squire.tasks.EnterCorpLairTask;
import app.squire.tasks.SpecCorpTask;
import app.squire.tasks.LoadoutPicker;
import app.squire.tasks.RunEnergyTask;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;
import gg.normetro.corp.overlay.CorpInfoBox;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.game.Prices;

@SquireUtil
@PluginDescriptor(
        name = "Squire Corporeal Beast",
        description = "Kills the corporeal beast",
        enabledByDefault = false
)
public class SquireCorp extends SquirePlugin {
    @Inject
    private LoadoutPicker loadoutPicker;

    @Inject
    private CorpInfoBox infoBox;

    @Inject
    private OverlayManager overlayManager;

    @Getter
    private int bonusCount = 0;
    @Getter
    private int lootValue;
    @Getter
    @Setter
    private boolean toggled = false;
    @Getter
    @Setter
    private boolean banking = false;

    @Getter
    @Setter
    private boolean hopNeeded = false;

    @Getter
    @Setter
    private boolean fighting = false;

    private static final String BONUS_MESSAGE = decryptDes("", "Dtilw");

    @Inject
    private EventBus eventBus;

    protected Class<?>[] tasks() {
        return new Class[] {PrayerTask.class, LootItemTask.class, CorporealBeastTask.class, NpcCombatTask.class, EatFoodTask.class,
                SpecCorpTask.class, DrinkBoostTask.class, BankTask.class, BankingTask.class, HousePortalTask.class,
                WorldHopTask.class, DrinkFromPoolTask.class, TeleportToCorpTask.class, EnterCorpLairTask.class, TeleportToHouseTask.class,
                RunEnergyTask.class};
    }

    @Provides
    SquireCorpConfig provideConfig(ConfigManager configManager)
    {
        return configManager.getConfig(SquireCorpConfig.class);
    }

    @Subscribe
    public void onChatMessage(ChatMessage chatMessage) {
        if (chatMessage.getMessage().contains(BONUS_MESSAGE)) {
            bonusCount++;
        }
    }

    @Subscribe
    public void onNpcLootReceived(final NpcLootReceived event)
    {
        for (ItemStack item : event.getItems()) {
            lootValue += item.getQuantity() * Prices.getItemPrice(item.getId());
        }
    }

    protected void onStart() {
        loadoutPicker.reset();
        bonusCount = 0;
        lootValue = 0;

        setBanking(false);
        eventBus.register(loadoutPicker);
        overlayManager.add(infoBox);
    }

    protected void onStop() {
        eventBus.unregister(loadoutPicker);
        overlayManager.remove(infoBox);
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
