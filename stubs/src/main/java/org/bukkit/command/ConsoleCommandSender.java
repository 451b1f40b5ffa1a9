// Stand-in for the Bukkit type of this name.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
