// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInPlayer implements it.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    @Override
    String getName();

    boolean isSneaking();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean performCommand(String command);

    int getFoodLevel();

    void setFoodLevel(int level);

    float getSaturation();

    void setSaturation(float saturation);

    Spigot spigot();

    /** The chat component part of the API. */
    abstract class Spigot {

        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}
