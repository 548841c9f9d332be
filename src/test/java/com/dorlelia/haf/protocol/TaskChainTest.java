/*
 * Checks the ordering rules of TaskChain, TaskChainTracker and TaskQueue with steps that log their
 * name and then complete, fail or hold their callback. The shared log records both the steps and
 * the chain's final callback, which is built on a main-looper Handler. Each test therefore idles
 * that looper before reading the log.
 */
package com.dorlelia.haf.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
	private final List<String> log = new ArrayList<>();
	private ApiCallback held;

	/** Logs its name, then reports the given code (0: success, -1: report nothing yet). */
	private ChainTask step(final String name, final int code) {
		return new ChainTask(name) {
			@Override
			public void execute(TaskChain chain, ApiCallback callback) {
				log.add(name);
				// Any positive code is passed to fail unchanged, so the result sees the same
				// number, such as 104 below; a negative code keeps the callback in held.
				if (code == 0) {
					callback.complete();
				} else if (code > 0) {
					callback.fail(code);
				} else {
					held = callback;
				}
			}
		};
	}

	private ApiCallback result() {
		return new ApiCallback(new Handler(Looper.getMainLooper()), "chain", null) {
			@Override
			public void onSuccess() {
				log.add("done");
			}

			@Override
			public void onFailure(int code) {
				log.add("failed " + code);
			}
		};
	}

	@Test
	public void runsStepsInOrderWaitingWhereToldThenCompletes() {
		new TaskChain("order", result()).addTask(step("a", 0)).addTask(new WaitTask("wait", 100))
				.addTask(step("b", 0)).start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("a"), log);
		// Only after 100 ms of looper time does the WaitTask let b run, and done follows b in the
		// same drain.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(List.of("a", "b", "done"), log);
	}

	@Test
	public void stopsAtTheFailingStepWithItsCode() {
		new TaskChain("fail", result()).addTask(step("a", 0)).addTask(step("b", 104))
				.addTask(step("c", 0)).start();
		shadowOf(Looper.getMainLooper()).idle();
		// c never runs: the chain stops at b and reports its code 104.
		assertEquals(List.of("a", "b", "failed 104"), log);
	}

	@Test
	public void trackerCancelsARunningChain() {
		TaskChainTracker tracker = new TaskChainTracker();
		new TaskChain("cancel", result(), tracker).addTask(step("a", -1)).addTask(step("b", 0)).start();
		// Cancelling while a still holds its callback means the later complete does not advance
		// the chain: b never runs and the result fails with 106.
		tracker.cancelAll();
		held.complete();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("a", "failed 106"), log);
	}

	@Test
	public void queueGoesOnAfterAFailedTask() {
		TaskQueue queue = new TaskQueue("queue");
		queue.enqueue(step("a", 104));
		queue.enqueue(step("b", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike the chain, the queue still runs b after a failed with 104.
		assertEquals(List.of("a", "b"), log);
	}
}
