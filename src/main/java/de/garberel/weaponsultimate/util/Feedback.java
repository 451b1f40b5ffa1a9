package de.garberel.weaponsultimate.util;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Textual feedback to a player. Action bars degrade to chat where the server lacks them.
 */
public final class Feedback {

    private Feedback() {}

    /** A short line above the hotbar; a chat message on versions without action bars. */
    public static void actionBar(Player player, String message) {
        // A null or empty message sends nothing.
        if (message == null || message.isEmpty()) return;
        try {
            // On servers without the spigot() chat API or the bungee chat classes, the call fails
            // at link time and the message goes to plain chat instead.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    new TextComponent(Text.color(message)));
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
            player.sendMessage(Text.color(message));
        }
    }

    /** A centred title with subtitle and the given fade timings. */
    public static void title(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade timings are in ticks, as Bukkit's sendTitle expects.
        player.sendTitle(Text.color(title), Text.color(subtitle), fadeIn, stay, fadeOut);
    }

    public static void chat(Player player, String message) {
        if (message == null || message.isEmpty()) return;
        player.sendMessage(Text.color(message));
    }
}
