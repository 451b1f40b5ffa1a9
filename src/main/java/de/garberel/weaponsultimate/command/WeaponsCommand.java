/*
 * Handles the plugin's main command. onCommand lowercases the first argument and dispatches it to
 * reload, give, list or the arsenal GUI; anything else, including no argument at all, gets the
 * usage message. onTabComplete offers subcommands, then online player names, then weapon ids for
 * give. Every answer goes through plugin.messages() with a key and placeholder pairs. reload and
 * give require the admin permission, while list and gui do not. The registry, item factory and
 * settings are fetched from the plugin on every call, so a reload takes effect for the next
 * command.
 */
package de.garberel.weaponsultimate.command;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.gui.ArsenalGui;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** {@code /weaponsultimate <reload|give|list|gui>} and its tab completion. */
public final class WeaponsCommand implements CommandExecutor, TabCompleter {

    /**
     * Only reload and give check this node; list and gui answer any sender.
     */
    private static final String ADMIN = "weaponsultimate.admin";
    /**
     * Tab completion returns these in this order, filtered by what was typed.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "give", "list", "gui");

    private final WeaponsUltimate plugin;

    public WeaponsCommand(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No argument becomes the empty string, which falls to the usage branch. Lowercasing with
        // Locale.ROOT lets "RELOAD" match, whatever the server's locale is.
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "reload" -> reload(sender);
            case "give" -> give(sender, label, args);
            case "list" -> list(sender);
            case "gui" -> {
                // The arsenal is an inventory view, so the console and other non-player senders
                // get the player-only message instead. Page 0 is the first page.
                if (sender instanceof Player player) {
                    ArsenalGui.open(plugin, player, 0);
                } else {
                    plugin.messages().send(sender, "command.player-only");
                }
            }
            // The label typed is echoed, so an alias such as wu shows its own name in the usage
            // line.
            default -> plugin.messages().send(sender, "command.usage", "label", label);
        }
        // Always true, so Bukkit never adds the plugin.yml usage to the answer from messages.yml.
        return true;
    }

    private void reload(CommandSender sender) {
        if (!sender.hasPermission(ADMIN)) {
            plugin.messages().send(sender, "command.no-permission");
            return;
        }
        plugin.reload();
        // plugin.messages() is fetched after the reload, so the answer already uses the new texts.
        plugin.messages().send(sender, "command.reloaded", "count", String.valueOf(plugin.weapons().all().size()));
    }

    private void give(CommandSender sender, String label, String[] args) {
        if (!sender.hasPermission(ADMIN)) {
            plugin.messages().send(sender, "command.no-permission");
            return;
        }
        // args[0] is "give", so a player name and a weapon id must follow. Arguments past the
        // third are ignored.
        if (args.length < 3) {
            plugin.messages().send(sender, "command.usage", "label", label);
            return;
        }
        // Only an exact name of an online player resolves; a partial name such as "Ste" gives
        // null.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            plugin.messages().send(sender, "command.unknown-player", "player", args[1]);
            return;
        }
        // The id is looked up exactly as typed, with no lowercasing.
        Weapon weapon = plugin.weapons().byId(args[2]);
        if (weapon == null) {
            plugin.messages().send(sender, "command.unknown-weapon", "weapon", args[2]);
            return;
        }
        ItemStack item = plugin.items().create(weapon, plugin.settings(), plugin.messages());
        // addItem returns the stacks that did not fit, and each is dropped at the target's
        // location, so a full inventory loses nothing.
        target.getInventory().addItem(item).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        // Colour codes are removed from the name because the message templates put their own
        // colours around it.
        String name = Text.strip(weapon.displayName());
        plugin.messages().send(sender, "command.given", "weapon", name, "player", target.getName());
        // The target is told as well, even when the target is the sender.
        plugin.messages().send(target, "weapon-received", "weapon", name);
    }

    private void list(CommandSender sender) {
        // The count and the entries come from the same collection, so the header matches the
        // number of lines below it.
        plugin.messages().send(sender, "command.list-header", "count", String.valueOf(plugin.weapons().all().size()));
        for (Weapon weapon : plugin.weapons().all()) {
            // Entries go without the prefix, so only the header carries it.
            sender.sendMessage(plugin.messages().raw("command.list-entry",
                    "id", weapon.id(), "weapon", weapon.displayName()));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args holds the words typed so far, the last one possibly partial; a length of 1 means
        // the subcommand itself is being typed.
        if (args.length == 1) {
            return matching(SUBCOMMANDS.stream(), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return matching(Bukkit.getOnlinePlayers().stream().map(Player::getName), args[1]);
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            return matching(plugin.weapons().all().stream().map(Weapon::id), args[2]);
        }
        // This returns an empty list rather than null, because Bukkit completes online player
        // names when null is returned.
        return new ArrayList<>();
    }

    /** The options that start with what was typed, ignoring case. */
    private static List<String> matching(Stream<String> options, String typed) {
        // For example, typed "G" becomes "g" and keeps give and gui. An empty typed text keeps
        // every option.
        String prefix = typed.toLowerCase(Locale.ROOT);
        return options.filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix))
                .collect(Collectors.toList());
    }
}
