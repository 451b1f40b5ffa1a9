// Stand-in server part: the console. A line whose first word is a plugin command runs as the console; the other
// words play the players' part (see ../shared/STANDIN.md).
package standin;

import java.util.Locale;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.potion.PotionEffect;

public final class Console {

    private static final String HELP = String.join(System.lineSeparator(),
            "join <player> [op] [world] | quit <player> | as <player> <command line>",
            "perm <player> <node> [true|false] | gamemode <player> <MODE> | sneak <player> on|off",
            "item <player> <MATERIAL> [slot] | slot <player> <n>",
            "spawn <TYPE> <x> <y> <z> [world] | tp <entity> <x> <y> <z> [yaw pitch]",
            "click <player> right|left [block] [offhand] | attack <attacker> <victim>",
            "shoot <player> [force] | throw <player> <TYPE> | tick [n]",
            "gui <player> <raw slot> | anvil <player> <slot> [slot] | papi <player> <text>",
            "info <entity> | inv <player> | entities | recipes | setblock <x> <y> <z> <MATERIAL> | stop",
            "Any plugin command, as the console types it (weaponsultimate reload).");

    private final StandInServer server;
    private boolean stopped;

    Console(StandInServer server) {
        this.server = server;
    }

    public boolean stopped() {
        return stopped;
    }

    /** Runs one console line, then prints the particles it spawned. */
    public void run(String line) {
        if (line.isBlank()) {
            return;
        }
        try {
            if (!server.runPluginCommand(server.getConsoleSender(), line)) {
                own(line.trim().split("\\s+"), line.trim());
            }
        } catch (RuntimeException exception) {
            server.print("Error: " + exception.getMessage());
        }
        Map<org.bukkit.Particle, Integer> particles = server.takeParticles();
        if (!particles.isEmpty()) {
            server.print("[particles] " + particles);
        }
    }

    private void own(String[] w, String line) {
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "help" -> server.print(HELP);
            case "join" -> server.join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"),
                    w.length > 3 ? w[3] : w.length > 2 && !w[2].equalsIgnoreCase("op") ? w[2] : "world");
            case "quit" -> server.quit(player(w[1]));
            case "as" -> player(w[1]).performCommand(line.split("\\s+", 3)[2]);
            case "perm" -> player(w[1]).setPermission(w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
            case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "sneak" -> player(w[1]).setSneaking(w[2].equalsIgnoreCase("on"));
            case "item" -> {
                StandInPlayer player = player(w[1]);
                Material material = Material.matchMaterial(w[2]);
                if (material == null) {
                    throw new IllegalArgumentException("Unknown material " + w[2]);
                }
                player.getInventory().setItem(w.length > 3 ? Integer.parseInt(w[3]) : player.getInventory().heldSlot(),
                        new ItemStack(material));
            }
            case "slot" -> player(w[1]).getInventory().setHeldSlot(Integer.parseInt(w[2]));
            case "spawn" -> server.world(w.length > 5 ? w[5] : "world").spawnEntity(new Location(null,
                    num(w[2]), num(w[3]), num(w[4])), EntityType.valueOf(w[1].toUpperCase(Locale.ROOT)));
            case "tp" -> {
                StandInEntity entity = entity(w[1]);
                entity.teleport(new Location(entity.getWorld(), num(w[2]), num(w[3]), num(w[4]),
                        w.length > 6 ? (float) num(w[5]) : entity.getLocation().getYaw(),
                        w.length > 6 ? (float) num(w[6]) : entity.getLocation().getPitch()));
            }
            case "click" -> click(player(w[1]), w);
            case "attack" -> {
                StandInEntity attacker = entity(w[1]);
                if (!(entity(w[2]) instanceof StandInLiving victim)) {
                    throw new IllegalArgumentException(w[2] + " is not alive");
                }
                // A player's hit passes only the held item's base damage. The game also scales
                // such a hit by the attack cooldown and adds critical and enchantment bonuses.
                victim.damage(attacker instanceof StandInPlayer player
                        ? meleeDamage(player.getInventory().getItemInMainHand().getType()) : attacker.kind.melee(), attacker);
            }
            case "shoot" -> shoot(player(w[1]), w.length > 2 ? (float) num(w[2]) : 1f);
            case "throw" -> launch(player(w[1]), EntityType.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "gui" -> gui(player(w[1]), Integer.parseInt(w[2]));
            case "anvil" -> anvil(player(w[1]), w);
            case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player(w[1]), line.split("\\s+", 3)[2]));
            case "info" -> info(entity(w[1]));
            case "inv" -> inventory(player(w[1]));
            case "entities" -> server.worlds().forEach(world -> world.all().forEach(entity ->
                    server.print(entity.handle() + " " + entity.getType() + " at " + entity.getLocation())));
            case "recipes" -> server.recipes().values().forEach(this::recipe);
            case "setblock" -> server.world("world").setBlock((int) num(w[1]), (int) num(w[2]), (int) num(w[3]),
                    Material.valueOf(w[4].toUpperCase(Locale.ROOT)));
            case "stop" -> {
                stopped = true;
                server.stop();
            }
            default -> server.print("Unknown command: " + w[0] + " (type help)");
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    private StandInEntity entity(String name) {
        StandInEntity entity = server.entity(name);
        if (entity == null) {
            throw new IllegalArgumentException("No entity " + name);
        }
        return entity;
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /** A melee hit's base damage for the held item; a fist deals 1. */
    static double meleeDamage(Material held) {
        return switch (held) {
            case IRON_SWORD, MACE -> 6;
            case DIAMOND_SWORD -> 7;
            case TRIDENT -> 9;
            case NETHERITE_AXE -> 10;
            // Every other held item deals 1 here, stone swords and other axes included, unlike the
            // game, where each weapon has its own base damage.
            default -> 1;
        };
    }

    private void click(StandInPlayer player, String[] w) {
        boolean right = w[2].equalsIgnoreCase("right");
        boolean block = line(w, "block");
        boolean offhand = line(w, "offhand");
        ItemStack item = offhand ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        org.bukkit.block.Block clicked = null;
        if (block) {
            clicked = player.getTargetBlockExact(5);
            // With no block within 5 blocks in sight, the block under the player's feet counts as
            // clicked. In the game, a block click needs a block in reach.
            clicked = clicked != null ? clicked : player.getLocation().subtract(0, 1, 0).getBlock();
        }
        Action action = right ? (block ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR)
                : (block ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR);
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item.getType().isAir() ? null : item,
                clicked, offhand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        server.print("click " + action + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    private static boolean line(String[] words, String word) {
        for (int i = 3; i < words.length; i++) {
            if (words[i].equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    private void shoot(StandInPlayer player, float force) {
        ItemStack bow = player.getInventory().getItemInMainHand();
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) {
            throw new IllegalArgumentException(player.getName() + " holds no bow");
        }
        Location eye = player.getEyeLocation();
        StandInArrow arrow = new StandInArrow.Plain(player.getWorld(), eye);
        arrow.setShooter(player);
        // A crossbow goes through the same bow path here, at 3 blocks a tick times the force. In
        // the game, a crossbow shoots with its own fixed speed and has no pull force.
        arrow.setVelocity(eye.getDirection().multiply(3 * force));
        player.getWorld().add(arrow);
        EntityShootBowEvent event = new EntityShootBowEvent(player, bow, arrow);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            arrow.remove();
            server.print("shot cancelled");
            return;
        }
        announce(arrow);
    }

    private void launch(StandInPlayer player, EntityType type) {
        if (!Kind.isProjectile(type)) {
            throw new IllegalArgumentException(type + " is no projectile");
        }
        Location eye = player.getEyeLocation();
        Projectile projectile = (Projectile) player.getWorld().spawnEntity(eye, type);
        projectile.setShooter(player);
        projectile.setVelocity(eye.getDirection().multiply(type == EntityType.TRIDENT ? 2.5 : 1.5));
        announce(projectile);
    }

    private void announce(Projectile projectile) {
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(projectile);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            projectile.remove();
            server.print("launch cancelled");
        } else {
            server.print(projectile + " launched");
        }
    }

    private void gui(StandInPlayer player, int rawSlot) {
        if (player.openView() == null) {
            throw new IllegalArgumentException(player.getName() + " has nothing open");
        }
        InventoryClickEvent event = new InventoryClickEvent(player.openView(), rawSlot);
        server.getPluginManager().callEvent(event);
        server.print("click slot " + rawSlot + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    /** The plain anvil result is a copy of the first item. */
    private void anvil(StandInPlayer player, String[] w) {
        StandInInventory anvil = new StandInInventory(3, null, "Repairing");
        for (int i = 2; i < Math.min(4, w.length); i++) {
            ItemStack item = player.getInventory().getItem(Integer.parseInt(w[i]));
            anvil.setItem(i - 2, item == null ? null : item.clone());
        }
        ItemStack first = anvil.getItem(0);
        PrepareAnvilEvent event = new PrepareAnvilEvent(new StandInView(player, anvil), first == null ? null : first.clone());
        server.getPluginManager().callEvent(event);
        server.print("anvil result: " + (event.getResult() == null ? "none" : event.getResult()));
    }

    private void info(StandInEntity entity) {
        StringBuilder text = new StringBuilder(entity.handle() + " " + entity.getType() + " at "
                + entity.getLocation() + String.format(Locale.ROOT, " yaw %.1f pitch %.1f", entity.getLocation().getYaw(),
                entity.getLocation().getPitch()) + " velocity " + entity.getVelocity());
        if (entity instanceof StandInLiving living) {
            text.append(String.format(Locale.ROOT, " health %.2f/%.2f absorption %.2f", living.getHealth(),
                    living.getMaxHealth(), living.getAbsorptionAmount()));
            for (PotionEffect effect : living.getActivePotionEffects()) {
                text.append(" ").append(effect.getType()).append(' ').append(effect.getAmplifier()).append(" (")
                        .append(effect.getDuration()).append(" ticks)");
            }
        }
        text.append(" fire ").append(entity.getFireTicks()).append(" freeze ").append(entity.getFreezeTicks());
        if (entity.getCustomName() != null) {
            text.append(" name '").append(Colors.strip(entity.getCustomName())).append('\'')
                    .append(entity.isCustomNameVisible() ? " (shown)" : "");
        }
        if (entity instanceof Mob mob && mob.getTarget() != null) {
            text.append(" target ").append(mob.getTarget());
        }
        if (entity instanceof StandInPlayer player) {
            text.append(" food ").append(player.getFoodLevel()).append(" saturation ").append(player.getSaturation())
                    .append(" cooldowns ").append(player.cooldowns());
        }
        server.print(text.toString());
    }

    private void inventory(StandInPlayer player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                server.print((slot == player.getInventory().heldSlot() ? "*" : " ") + slot + ": " + contents[slot]);
            }
        }
    }

    private void recipe(Recipe recipe) {
        String result = recipe.getResult().toString();
        if (recipe instanceof ShapedRecipe shaped) {
            server.print(recipe.getKey() + " shaped " + String.join("/", shaped.getShape()) + " "
                    + shaped.getIngredientMap() + " -> " + result);
        } else if (recipe instanceof ShapelessRecipe shapeless) {
            server.print(recipe.getKey() + " shapeless " + shapeless.getIngredientList() + " -> " + result);
        }
    }
}
