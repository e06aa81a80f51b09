package gg.normetro.corp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.squire.tasks.RunEnergyTask;
import gg.normetro.corp.overlay.CorpInfoBox;

import org.junit.jupiter.api.Test;

class SquireCorpTest extends PluginWorld {
    @Test
    void startCreatesEveryTaskAndAddsTheInfoBoxAndStopUndoesIt() throws Exception {
        assertTrue(host.getOverlayManager().getOverlays().get(0) instanceof CorpInfoBox);
        assertFalse(plugin.isActive());
        task(RunEnergyTask.class);

        host.tick();
        assertTrue(client.isRunEnabled());
        assertEquals("Enabling run", plugin.getManager().getCurrentTask());

        host.stop(plugin);
        client.setRunEnabled(false);
        host.tick();
        assertFalse(client.isRunEnabled());
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
    }
}
