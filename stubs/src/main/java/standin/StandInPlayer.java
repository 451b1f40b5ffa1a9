// Stand-in server part: a player played from the console; what the player sees is printed as "[Name] ...".
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class StandInPlayer extends StandInLiving implements Player {

    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private final List<String> seen = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private boolean online = true;
    private InventoryView view;
    private int foodLevel = 20;
    private float saturation = 5;

    StandInPlayer(StandInServer server, StandInWorld world, String name, boolean op) {
        super(world, EntityType.PLAYER, new Location(world, 0, 0, 0), name);
        this.name = name;
        this.op = op;
    }

    /** Everything the player was shown: "chat: ...", "actionbar: ...", "title: ... / ...". */
    public List<String> seen() {
        return new ArrayList<>(seen);
    }

    private void show(String kind, String text) {
        seen.add(kind + ": " + text);
        server.print("[" + name + "] " + kind + ": " + Colors.strip(text));
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    void goOffline() {
        online = false;
        view = null;
        world.remove(this);
    }

    public InventoryView openView() {
        return view;
    }

    public Map<Material, Integer> cooldowns() {
        return new EnumMap<>(cooldowns);
    }

    /** Material cooldowns run out. */
    @Override
    void tick() {
        super.tick();
        cooldowns.replaceAll((material, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    @Override
    public UUID getUniqueId() {
        // Derived from the name as an offline-mode server does, not an account's id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        show("chat", message);
    }

    /** Set permissions first, then op (who has all), then plugin.yml's defaults. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        // An op gets every permission here, even one whose default is false; in Bukkit ops lack a
        // permission defaulted to false.
        return set != null ? set : op || server.permissionDefault(permission, false);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title + " / " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound: " + sound.key());
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                show(position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", BaseComponent.toLegacyText(components));
            }
        };
    }

    @Override
    public StandInPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent fires, nor a close event for a view already open, unlike Bukkit.
        view = new StandInView(this, top);
        server.print("[" + name + "] opened " + Colors.strip(view.getTitle()));
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            server.print("[" + name + "] closed " + Colors.strip(view.getTitle()));
        }
        // No InventoryCloseEvent fires here, unlike Bukkit.
        view = null;
    }

    @Override
    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, ticks);
    }
}
